/*
 * Exact fractions of Int, always reduced by the gcd with the sign moved onto the numerator, so the
 * denominator stays positive. Arithmetic rebuilds results through the constructor, and Int
 * overloads compare and combine with plain integers.
 */
package datastructures

case class Rational(private val top: Int, private val bot: Int) extends Ordered[Rational]{
  require(bot != 0)
  private val gcdValue = gcd(top.abs,bot.abs)
  private def gcd(a: Int, b: Int): Int = if (b == 0) a else gcd(b, a % b)

  /**
   * Example: Rational(2,-4) has gcd 2 and a negative bot, giving numer -1 and denom 2. A zero top
   * always reduces to 0/1 because gcd(0,b) is b.
   */
  val (numer, denom) = {
    if (bot < 0) (-top / gcdValue, -bot / gcdValue)
    else (top / gcdValue, bot / gcdValue)
  }

  def this(i: Int) = this(i, 1)

  override def compare(rational: Rational): Int = {
    // Both denominators are positive, so comparing the cross-products a·d and c·b orders a/b and
    // c/d correctly.
    if (numer * rational.denom < rational.numer * denom) -1
    else if (numer * rational.denom > rational.numer * denom) +1
    else 0
  }

  def floor = {
    (numer.toFloat / denom).floor.toInt
  }

  def ceil = {
    (numer.toFloat / denom).ceil.toInt
  }

  /**
   * Int division truncates toward zero, so -7/3 gives -2, where floor gives -3.
   */
  def toInt = numer/denom

  def isInt: Boolean = denom.abs == 1

  def *(rational: Rational): Rational = Rational(numer * rational.numer, denom * rational.denom)
  def /(rational: Rational): Rational = Rational(numer * rational.denom, denom * rational.numer)
  def +(rational: Rational): Rational = Rational(numer*rational.denom + rational.numer*denom, denom*rational.denom)
  def -(rational: Rational): Rational = Rational(numer*rational.denom - rational.numer*denom, denom*rational.denom)
  def ==(rational: Rational): Boolean = numer*rational.denom == rational.numer*denom
  def !=(rational: Rational): Boolean = !(this == rational)



  /** Int based **/
  def /(i: Int): Rational = this * Rational(1,i)
  def *(i: Int): Rational = Rational(numer * i, denom)
  def ==(i: Int): Boolean = (numer == i && denom == 1) || (numer == 0 && i == 0)
  def !=(i: Int): Boolean = ! (this == i)
  def <(i: Int): Boolean = numer < i*denom
  def >(i: Int): Boolean = numer > i*denom
  def <=(i: Int): Boolean = this < i || this == i
  def >=(i: Int): Boolean = this > i || this == i
  def -(i: Int): Rational = this - Rational(i,1)
  def +(i: Int): Rational = this + Rational(i,1)


  override def toString: String = {
    if (numer == 0) "0"
    else if (denom == 1) numer.toString
    else numer.toString +"/" + denom.toString
  }

  /**
   * Returns the fractional part in [0,1). For -7/3, toInt is -2 and x is -1/3, so the negative
   * branch yields (3-1)/3 = 2/3.
   */
  def additiveNormalForm:Rational = {
    val x: Rational = this - this.toInt
    if (x >= 0) x
    else Rational( x.denom.abs-x.numer.abs , x.denom.abs)
  }



}
object Rational{
  def apply(i: Int): Rational = new Rational(i, 1)
}
