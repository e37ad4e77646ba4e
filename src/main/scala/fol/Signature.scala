package fol

// the sorts and operators of a problem
case class Signature(sorts: Set[Sort], operators: Set[Operator]) {
  def +(sort: Sort): Signature = Signature(sorts + sort, operators)
  def +(op: Operator): Signature = Signature(sorts, operators + op)
}

object Signature {
  val empty = Signature(Set(), Set())

  // the sort of predicate atoms; FG, so that a predicate is never a background-sorted term
  object OSort extends Sort {
    val name = "$o"
    val kind: Kind = FG
  }

  // the constant "true"; a predicate atom P(…) is the equation P(…) ≈ TT
  object TT extends Const {
    val op = Operator(BG, "$true", Arity0(OSort))
  }
}
