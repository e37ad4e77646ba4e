package fol

/**
  * Operators whose profile depend on a sequence of arguments
  *
  * @param kind  Kind
  * @param name  Name
  * @param arity Arity
  */
class PolyOp(kind: Kind,
             name: String,
             arity: Arity)
    extends Operator(kind, name, arity) {

  /**
   * A polymorphic operator is equal to any operator with the same name
   */
  override def equals(other: Any): Boolean = {
    // Only the name counts; kind and arity are ignored.
    other match {
      case other: Operator => name == other.name
      case _               => false
    }
  }

  /**
   * Instance of the polymorphic operator for the input sequence of sorts; here the operator itself
   */
  def newInstance(argsSorts: List[Sort]): PolyOp = this

  def sortCheck(args: List[Term]): Boolean =
    // zip stops at the shorter list, so only paired positions are compared.
    arity.argsSorts.zip(args.sorts).forall{
      case (a, b) => b == a
    }

}
