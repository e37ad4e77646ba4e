package fol

import SymbolKind._

abstract class Sort {
  val name: String
  val kind: Kind

  override def toString = name

  var someElement: Const = null // some element of this sort

  def someSkolemElement: SymConst =
     // Each call builds a new nullary operator named "#e" plus the sort name.
     new SymConst(new Operator(kind, "#e" + name, Arity0(this)))

}

// a sort of the background theory
class BGSort(val name: String) extends Sort {
  val kind: Kind = BG
}

// a user sort
case class FGSort(name: String) extends Sort {
  val kind: Kind = FG
}
