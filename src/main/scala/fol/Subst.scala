/*
 * Maps variables to terms and applies them to terms, lists, equations and formulas through their
 * own applySubst; a variable without a binding stays as it is.
 */
package fol

import datastructures.Eqn

case class Subst(bindings: Map[Var, Term]) {
  def apply(t: Term): Term = t.applySubst(this)
  def apply(ts: List[Term]): List[Term] = ts.map(_.applySubst(this))
  def apply(e: Eqn): Eqn = e.applySubst(this)
  def apply(f: Formula): Formula = f.applySubst(this)

  def actsOn(v: Var): Boolean = bindings contains v

  /**
   * Map + overwrites, so a binding already held for that variable is replaced.
   */
  def +(binding: (Var, Term)): Subst = Subst(bindings + binding)

  // composition: that applied to the terms of this, then its own bindings added
  def ++(that: Subst): Subst = Subst(that.bindings ++ bindings.map((x, t) => x -> that(t)))

  override def toString = bindings.map((x, t) => x.toString + " ↦ " + t).mkString("[", ", ", "]")
}

object Subst {
  val empty = Subst(Map[Var, Term]())
  /**
   * If a variable appears twice, toMap keeps its last pair.
   */
  def apply(bindings: (Var, Term)*): Subst = Subst(bindings.toMap)
}
