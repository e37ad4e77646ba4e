package obbelia.LIA

import datastructures.{Clause, Eqn, Lit}
import fol._
import util._

abstract class LIASolver {
  def toSimplexAtom(l: Lit): SimplexAtom
  def isConsistent(cls: Iterable[Clause]): Boolean

  // pure BG, ground, and every literal converts to an atom
  def canClose(cl: Clause): Boolean =
    cl.isPureBG && cl.lits.forall(_.vars.isEmpty) &&
      (try { cl.lits.foreach(toSimplexAtom); true } catch { case _: MyError => false })

  /**
   * ∀x̄ C is ¬∃x̄ ¬C: the variables are eliminated from the conjunction ¬C exactly over ℤ, and
   * the ground rest G gives the clause ¬G. None when a variable can't be eliminated.
   */
  def QEFinal(cl: Clause): Option[Clause] = {
    stats.nrQECalls += 1
    val one = Polynomial(List(), RatInt(1))
    try {
      // over ℤ, 0 < p is 0 ≤ p - 1
      var atoms = cl.lits.map(l => toSimplexAtom(Lit(!l.isPositive, l.eqn)) match {
        case SimplexAtom("<", p) => SimplexAtom("≤", p - one)
        case a => a
      })
      for (x <- cl.lits.flatMap(_.vars).toSet) eliminate(atoms, x) match {
        case Some(rest) => atoms = rest
        case None => return None
      }
      Some(Clause(atoms.map(negation), cl.idxRelevant, cl.age + 1))
    } catch { case _: MyError => None }
  }

  private def eliminate(atoms: List[SimplexAtom], x: Var): Option[List[SimplexAtom]] = {
    def c(a: SimplexAtom) = a.rhs.ms.find(_.x == x).map(_.c).getOrElse(RatInt(0))
    val (withX, rest) = atoms.partition(c(_) != 0)
    val bounds = withX.filter(_.pred == "≤")
    withX.find(a => a.pred == "=" && c(a).abs == 1) match {
      // x = -r/c: substitution
      case Some(e) => Some(withX.filter(_ ne e).map(a => SimplexAtom(a.pred, a.rhs - e.rhs * (c(a) * c(e)).numer)) ::: rest)
      // bounded one way only
      case None if withX.forall(_.pred != "=") && (bounds.forall(c(_) > 0) || bounds.forall(c(_) < 0)) => Some(rest)
      // each lower bound with each upper bound
      case None if withX.forall(a => a.pred == "≤" && c(a).abs == 1) =>
        val (lower, upper) = withX.partition(c(_) > 0)
        Some((for (l <- lower; u <- upper) yield SimplexAtom("≤", l.rhs + u.rhs)) ::: rest)
      case None => None
    }
  }

  // the literal ¬(0 pred p), written with the positive and the negative part of p
  private def negation(a: SimplexAtom): Lit = {
    val p = a.rhs
    val pos = Polynomial(p.ms.filter(_.c > 0), if (p.k > 0) p.k else RatInt(0)).toTerm
    val neg = (Polynomial(p.ms.filter(_.c < 0), if (p.k < 0) p.k else RatInt(0)) * -1).toTerm
    a.pred match {
      case "≤" => Lit(true, LessEqn(pos, neg))
      case "=" => Lit(false, Eqn(neg, pos))
      case "!=" => Lit(true, Eqn(neg, pos))
    }
  }
}

/**
 * The background solver of the prover: branch and bound over the atoms of the clauses.
 */
class BNBClauseSolver extends BNBSolver {
  // a clause with a valid atom is left out, invalid atoms are dropped
  def isConsistent(cls: Iterable[Clause]): Boolean =
    bnb(cls.map(_.lits.map(toSimplexAtom)).filterNot(_.exists(isValid)).map(_.filterNot(isInvalid)))
}
