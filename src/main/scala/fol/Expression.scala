package fol

trait Expression[T] {
  def vars: Set[Var]
  // sorts of all subterms and variables, OSort left out
  def sorts: Set[Sort]
  // operators of the proper function terms
  def operators: Set[Operator]
  def symConsts: Set[SymConst]
  // BG when every operator, constants included, and every sort but O is BG
  def kind: Kind
  def isBG: Boolean = kind == BG
  def applySubst(sigma: Subst): T
}

trait Formula extends Expression[Formula] {
  def isQuantifierFree: Boolean
  // extends each given substitution so that this matches formula
  def matchers(formula: Formula, substs: List[Subst]): List[Subst]
}
