package fol

/**
 * Equal when kind, name and arity are.
 */
case class Operator(kind: Kind, name: String, arity: Arity) {

  // how a term with this top operator prints
  def formatFn: List[Term] => String =
    args => if (args.isEmpty) name else name + args.mkString("(", ", ", ")")

  def infix(sep: String): List[Term] => String = args => args.mkString("(", sep, ")")
  def prefix(sym: String): List[Term] => String = args => sym + args.mkString(", ")

  override def toString = name
}

case class Arity(argsSorts: List[Sort], resSort: Sort)

def Arity0(s: Sort) = Arity(List(), s)
def Arity1(p: (Sort, Sort)) = Arity(List(p._1), p._2)
def Arity2(p: ((Sort, Sort), Sort)) = Arity(List(p._1._1, p._1._2), p._2)
