package datastructures

import fol._
import fol.Signature.TT
import fol.unification.{MatchFail, matchTo}

/**
 * An equation; where the order decides, the greater side is the lhs.
 */
case class Eqn private (lhs: Term, rhs: Term) extends Expression[Eqn] {
  def sort = lhs.sort
  lazy val vars = lhs.vars ++ rhs.vars
  def sorts = lhs.sorts ++ rhs.sorts
  def operators = lhs.operators ++ rhs.operators
  def symConsts = lhs.symConsts ++ rhs.symConsts
  def kind: Kind = if (lhs.isBG && rhs.isBG) BG else FG
  lazy val isOrdered = lhs gtr rhs
  def isPureBG = lhs.isPureBG && rhs.isPureBG

  // the substitutions extending sigma that match this onto e, in both orientations
  def matchers(e: Eqn, sigma: Subst = Subst.empty): List[Subst] =
    List((e.lhs, e.rhs), (e.rhs, e.lhs)).flatMap((l, r) =>
      try List(matchTo(rhs, r, matchTo(lhs, l, sigma))) catch { case MatchFail => Nil }).distinct

  def applySubst(sigma: Subst): Eqn = Eqn(sigma(lhs), sigma(rhs))

  override def toString = if (rhs == TT) lhs.toString else lhs.toString + " ≈ " + rhs
}

object Eqn {
  def apply(s: Term, t: Term): Eqn = if (t gtr s) new Eqn(t, s) else new Eqn(s, t)
}
