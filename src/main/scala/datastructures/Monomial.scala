/*
 * Builds a monomial from a variable name and an Int coefficient wrapped in SymNum; the coefficient
 * is 1 when none is given.
 */
package datastructures

object Monomial {
  def apply(variable: String): Monomial = Monomial(variable, SymNum(1))
  def apply(variable: String, i: Int): Monomial = Monomial(variable, SymNum(i))
}

// a coefficient times a variable
case class Monomial(variable: String, coefficient: SymNum) {
  override def toString = coefficient.toString + "·" + variable
}
