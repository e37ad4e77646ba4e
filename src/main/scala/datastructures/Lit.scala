/*
 * A literal is an equation with a sign. Its kind, sorts, variables and constants come from that
 * Eqn, and so do matching and substitution. A predicate atom (rhs TT) prints as a bare P or ¬P.
 */
package datastructures

import fol._
import fol.Signature.TT

case class Lit(isPositive: Boolean, eqn: Eqn) extends Formula {
  // a negative literal with both sides equal
  def isTrivialNeg = !isPositive && eqn.lhs == eqn.rhs

  def kind = eqn.kind
  def sorts = eqn.sorts
  def operators = eqn.operators
  def vars = eqn.vars
  def symConsts = eqn.symConsts
  def isQuantifierFree = true

  def matchers(formula: Formula, substs: List[Subst]): List[Subst] = formula match {
    // Only a literal of the same sign matches, and Eqn.matchers extends each given substitution in
    // both orientations.
    case Lit(`isPositive`, e) => substs.flatMap(eqn.matchers(e, _))
    case _ => List()
  }

  def applySubst(sigma: Subst): Lit = Lit(isPositive, sigma(eqn))

  override def toString =
    if (eqn.rhs == TT) (if (isPositive) "" else "¬") + eqn.lhs
    else eqn.lhs.toString + (if (isPositive) " ≈ " else " ≉ ") + eqn.rhs
}
