package fol

abstract class Quantifier {
  def dual: Quantifier

  /**
   * Abstract: each quantifier must give the text QuantForm prints.
   */
  override def toString: String
}
