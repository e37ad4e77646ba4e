package obbelia.LIA

import datastructures.{Constraint, Eqn, Rational, Relationship, SymNum}
import fol._
import fol.Signature.TT

// 0 pred rhs, pred one of <, ≤, =, !=
case class SimplexAtom(pred: String, rhs: Polynomial) {
  override def toString = "0 " + pred + " " + rhs
}

// $less(s, t) ≈ TT
object LessEqn {
  def apply(s: Term, t: Term): Eqn = Eqn(PFunTerm(LessOpInt, List(s, t)), TT)
  def unapply(e: Eqn): Option[(Term, Term)] = e match {
    case Eqn(PFunTerm(LessOpInt, List(s, t)), TT) => Some((s, t))
    case _ => None
  }
}

// $lesseq(s, t) ≈ TT
object LessEqEqn {
  def apply(s: Term, t: Term): Eqn = Eqn(PFunTerm(LessEqOpInt, List(s, t)), TT)
  def unapply(e: Eqn): Option[(Term, Term)] = e match {
    case Eqn(PFunTerm(LessEqOpInt, List(s, t)), TT) => Some((s, t))
    case _ => None
  }
}

// conversions between the atoms and the constraints of the simplex
object VSConversions {
  private def rational(r: util.Rat) = Rational(r.numer, r.denom)

  // unknowns are named by their printed form
  def SAToConstraint(a: SimplexAtom): Constraint = {
    val lhs = datastructures.Polynomial(a.rhs.ms.map(m => datastructures.Monomial(m.x.toString, SymNum(rational(m.c)))))
    val rel = a.pred match {
      case "<" => Relationship.Gt
      case "≤" => Relationship.Geq
      case "=" => Relationship.Eq
    }
    Constraint(lhs, rel, rational(a.rhs.k) * -1)
  }

  // #p_norm + Σ v = 0 over the variables of cs, each once
  def genObjectiveFn(cs: List[Constraint]): Constraint =
    Constraint(datastructures.Polynomial((("#p_norm" :: cs.flatMap(_.vars)).distinct).map(datastructures.Monomial(_))),
      Relationship.Eq, 0)
}
