/*
 * Two quantifiers, Forall and Exists, each print as their logical symbol and name the other as
 * dual.
 */
package fol

abstract class Quantifier {
  def dual: Quantifier

  override def toString: String
}

case object Forall extends Quantifier {
  def dual = Exists
  override def toString = "∀"
}

case object Exists extends Quantifier {
  def dual = Forall
  override def toString = "∃"
}
