import datastructures.{Clause, Eqn, Lit}
import fol._
import fol.Signature.TT
import obbelia.LIA._

package object obbelia {

  // the background solver
  val solver: LIASolver = new BNBClauseSolver

  /**
   * Evaluates ground integer arithmetic; a literal that becomes true makes the clause a tautology
   * (TT ≈ TT), one that becomes false is dropped.
   */
  def simplify(cl: Clause): (Clause, Boolean) = {
    def eval(t: Term): Term = t match {
      case PFunTerm(op, args) => (op, args.map(eval)) match {
        case (SumOpInt, List(DomElemInt(i), DomElemInt(j))) => DomElemInt(i + j)
        case (DifferenceOpInt, List(DomElemInt(i), DomElemInt(j))) => DomElemInt(i - j)
        case (UMinusOpInt, List(DomElemInt(i))) => DomElemInt(-i)
        case (ProductOpInt, List(DomElemInt(i), DomElemInt(j))) => DomElemInt(i * j)
        case (op, evaluated) => PFunTerm(op, evaluated)
      }
      case _ => t
    }
    // the truth value of a literal between domain elements
    def value(l: Lit): Option[Boolean] = (l.eqn.lhs, l.eqn.rhs) match {
      case (PFunTerm(LessOpInt, List(DomElemInt(i), DomElemInt(j))), TT) => Some((i < j) == l.isPositive)
      case (PFunTerm(LessEqOpInt, List(DomElemInt(i), DomElemInt(j))), TT) => Some((i <= j) == l.isPositive)
      case (DomElemInt(i), DomElemInt(j)) => Some((i == j) == l.isPositive)
      case _ => None
    }
    val lits = cl.lits.map(l => Lit(l.isPositive, Eqn(eval(l.eqn.lhs), eval(l.eqn.rhs)))).flatMap(l => value(l) match {
      case Some(true) => List(Lit(true, Eqn(TT, TT)))
      case Some(false) => List()
      case None => List(l)
    })
    if (lits == cl.lits) (cl, false)
    else {
      util.stats.nrTheorySimp += 1
      (Clause(lits, cl.idxRelevant, cl.age), true)
    }
  }
}
