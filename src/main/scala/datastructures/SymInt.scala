/*
 * Extractor matching a SymNum with no δ part and an integral value, yielding that integer.
 */
package datastructures

object SymInt {
  def unapply(num: SymNum): Option[Int] = if(num.isInt) Some(num.value.numer) else None
}
