package obbelia.LIA

import datastructures.{Eqn, Lit}
import fol.VarOrSymConst
import elvovio.BnB

/** Abstract class with functionality common to branch-and-bound
 *  solvers. */
abstract class BNBSolver extends LIASolver {
  /** converts a Lit to a SimplexAtom
    *
    * @param l literal to convert. The Eqn of the literal _must_ be: <= < =
    */
  def toSimplexAtom(l: Lit): SimplexAtom = l match {
    // Atoms read as "0 pred rhs", so s < t becomes 0 < t - s; a negated strict bound flips to a
    // non-strict one with the sides swapped.
    case Lit(true,  LessEqn(s,t)) => SimplexAtom("<", (Polynomial.toPolynomial(t) - Polynomial.toPolynomial(s)))
    case Lit(true,  LessEqEqn(s,t)) => SimplexAtom("≤", (Polynomial.toPolynomial(t) - Polynomial.toPolynomial(s)))
    case Lit(false, LessEqn(s,t)) => SimplexAtom("≤", (Polynomial.toPolynomial(s) - Polynomial.toPolynomial(t)))
    case Lit(false, LessEqEqn(s,t)) => SimplexAtom("<", (Polynomial.toPolynomial(s) - Polynomial.toPolynomial(t)))
    case Lit(true,  Eqn(s,t)) => SimplexAtom("=", (Polynomial.toPolynomial(t) - Polynomial.toPolynomial(s)))
    case Lit(false, Eqn(s,t)) => SimplexAtom("!=", (Polynomial.toPolynomial(t) - Polynomial.toPolynomial(s)))
  }

  /** is this a contradiction, i.e 1 <= 0 */
  def isInvalid(a: SimplexAtom) = (a.pred, a.rhs) match {
    // Only constant polynomials (no monomials) are decided; any atom with variables falls through
    // to false in both checks.
    case ("≤", Polynomial(Nil, k)) => k < 0
    case ("<", Polynomial(Nil, k)) => k <= 0
    case ("=", Polynomial(Nil, k)) => k != 0
    case ("!=", Polynomial(Nil, k)) => k == 0
    case _ => false
  }

  /** is this valid, i.e 1 <= 2 */
  def isValid(a: SimplexAtom) = (a.pred, a.rhs) match {
    case ("≤", Polynomial(Nil, k)) => k >= 0
    case ("<", Polynomial(Nil, k)) => k > 0
    case ("=", Polynomial(Nil, k)) => k == 0
    case ("!=", Polynomial(Nil, k)) => k != 0
    case _ => false
  }

  /** Run branch and bound on this problem
    *
    * @return true if some choice of one atom per clause is satisfiable
    */
  def bnb(cnf: Iterable[List[SimplexAtom]]): Boolean = {
    // thrown when SAT detected
    case object SAT extends Exception

    /** throws SAT if a satisfiable branch is found */
    def checkUnsat(basic: List[SimplexAtom], atoms: Iterable[List[SimplexAtom]]): Unit =
      if (atoms.isEmpty) {
        // no branches left, use BnB
        println("About to call BNB on these literals:")
        basic.foreach(println)

        val basicConstraints = elimUnboundVars(basic).map(VSConversions.SAToConstraint)
        val constrs = basicConstraints.map(_.replaceVars)

        println("Which VerySimplex will see as:")
        constrs.foreach(println)

        // no constraints => always sat
        if (constrs.isEmpty) throw SAT

        val obj = VSConversions.genObjectiveFn(basicConstraints).replaceVars
        println("Objective: " + obj)
        if (new BnB(constrs, obj).go) {
          println("*** Solution found ***")
          throw SAT
        }
        println("*** No solution. ***")
      } else /* there are branches */ {
        atoms.head.foreach {
          f =>
            // atom to add
          val alternatives = f match {
            // A disequality is split into two alternatives, rhs > 0 or rhs < 0, and each one is
            // explored as its own branch.
            case SimplexAtom("!=",l) =>
              List(SimplexAtom("<",l), SimplexAtom("<",l * -1))
            case _ => List(f)
          }
          // expand equations
          def expand(a: SimplexAtom) = a match {
            // An equality is kept as two conjoined bounds, rhs ≥ 0 and -rhs ≥ 0, since the simplex
            // atoms passed to BnB use only ≤ and <.
            case SimplexAtom("=", p) =>
              List(SimplexAtom("≤", p),SimplexAtom("≤", p * -1))
            case x @ _ => List(x)
          }

          // recursive call for all atoms yielded by the expansion
          alternatives.foreach(atom => checkUnsat(expand(atom) ::: basic,
                                           atoms.tail))
        }
      }

    // all branches closed without SAT => unsat
    try {
      // SAT escapes the whole recursion on the first satisfiable branch, so returning normally
      // means every choice of one atom per clause was unsatisfiable.
      checkUnsat(List.empty, cnf)
      false
    } catch {case SAT => true}
  }

  /*
   * Eliminate variables that have unbounded solutions.
   *
   * We remove a variable v if all atoms are either an upper bound on v
   * or an lower bound on v.
   */
  private def elimUnboundVars(atoms: List[SimplexAtom]) = {
    val vars = atoms.foldLeft(Set.empty[VarOrSymConst])(_ ++ _.rhs.varOrSymConsts)
    /*
     * Remove all atoms that contain the variable x.
     * At the same time, decide whether x is upper/lower bounded.
     * If x is bounded in both directions, keep all atoms.
     */
    def elim(atoms: List[SimplexAtom], x: VarOrSymConst): List[SimplexAtom] = {
      var res  = List.empty[SimplexAtom]
      var sign = 0
      for (atom <- atoms; p = atom.rhs)
        p.ms find (_.x == x) match {
          case Some(Monomial(c, _)) =>
            (c.signum, sign) match {
              // The first coefficient seen fixes the direction; an atom with the opposite sign
              // means x is bounded both ways, so nothing is dropped.
              case (s, 0) => sign = s
              case (-1, -1) | (1, 1) => ()
              // we have bounding in both directions
              case (-1, 1) | (1, -1) => return atoms
            }
          // atom does not contain x
          case None =>
            res = atom :: res
        }
      // x is unbounded
      if (sign != 0) { println("Eliminated " + x + " because of unbounded solutions") }
      res.reverse
    }
    var res = atoms
    // Each pass works on the atoms left by earlier passes.
    vars foreach { v => res = elim(res, v) }
    res
  }

}
