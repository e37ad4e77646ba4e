package fol

import util._

////////////////////////////////////////////////////////////////////////////////////////////
//quantified formulas are of the form (Q x1 ... xn, f) abbreviating (Q x1)...(Qxn, f) ///////
////////////////////////////////////////////////////////////////////////////////////////////

case class QuantForm(q: Quantifier, xs: List[Var], f : Formula) extends Formula {
  // The variable list must be non-empty; the message prints only on failure.
  assume(!xs.isEmpty, println("Empty list of variables in quantification"))

  lazy val kind = f.kind
  lazy val sorts = f.sorts ++ xs.sorts
  lazy val operators = f.operators

  /**
   * Free variables exclude the bound ones.
   */
  val vars = f.vars -- xs
  val isQuantifierFree = false
  val symConsts = f.symConsts

  def matchers(formula : Formula, substs : List[Subst]) : List[Nothing] = {
    assert(false, println("Formula.scala: matchers on quantified formulas not implemented"))
    List.empty
  }

  def applySubst(subst: Subst) = {
    // rename the bound variables apart before applying subst to the body
    val renaming = Term.mkRenaming(xs)
    // Renaming precedes subst, so subst never touches the bound names.
    new QuantForm(q, xs map (renaming(_).asInstanceOf[Var]), subst(renaming(f)))
  }
  override def toString =
      "(" + q + " " + (xs map (_.toStringWithSort)).toMyString("", " ", "") + " " + f + ")"

}
