/*
 * Numbers of the form value + k·δ, where δ acts as a positive infinitesimal: ordering compares
 * value first and uses k only to break ties. Both parts are Rationals, and the private constructor
 * is reached through the auxiliary constructors and the companion apply methods. Sums and
 * differences work on each part separately. Multiplication and division need one operand free of δ
 * and otherwise throw CustomException. floor and ceil let δ shift the result only when value is
 * integral.
 */
package datastructures

case class SymNum private(value: Rational, k: Rational) extends Ordered[SymNum] {
  def this(i: Int) = this(new Rational(i,1), new Rational(0,1))
  def this(i: Int, i1: Int) = this (new Rational(i, 1), new Rational(i1, 1))
  def this(rational: Rational) = this(rational,new Rational(0,1))

  def additiveNormalForm = SymNum(this.value.additiveNormalForm, this.k)

  /** Rational based **/
  def ==(rational: Rational): Boolean = value == rational && k == 0
  def !=(rational: Rational): Boolean = !(this == rational)
  /**
   * δ decides the comparison only when value equals the bound: (2, 1·δ) > 2 holds, and (2, -1·δ) >
   * 2 does not.
   */
  def >(rational: Rational): Boolean = value > rational || (value == rational && k > 0)
  def <(rational: Rational): Boolean = value < rational || (value == rational && k < 0)
  def >=(rational: Rational): Boolean = this > rational || this == rational
  def <=(rational: Rational): Boolean = this < rational || this == rational

  /** Int based **/
  def ==(i: Int): Boolean = value == i && k == 0
  def !=(i: Int): Boolean = !(this == i)
  def >(i: Int): Boolean = value > i || (value == i && k > 0)
  def <(i: Int): Boolean = value < i || (value == i && k < 0)
  def >=(i: Int): Boolean = this > i || this == i
  def <=(i: Int): Boolean = this < i || this == i
  /**
   * Multiplying by -1 negates both value and k, so (0, -1·δ) becomes (0, 1·δ).
   */
  def abs: SymNum = if (this < 0) this * SymNum(-1) else this
  def toInt: Int = value.toInt
  def ceil: Int = {
    if (value.isInt){
      // With an integral value, a positive δ pushes the result past it: (3, 1·δ) has ceil 4, while
      // k ≤ 0 gives 3.
      if(value.isInt && k > 0) (value.ceil +1).toInt else (value.ceil).toInt
    }
    else (value.ceil).toInt
  }

  def floor: Int = {
    if (value.isInt) {
      // Mirror of ceil: (3, -1·δ) has floor 2, and a non-integral value ignores δ.
      if (value.isInt && k >= 0) (value.floor).toInt else (value.floor - 1).toInt
    }
    else (value.floor).toInt
  }

  def isInt: Boolean = k == 0 && value.isInt

  /** SymNum Based **/
  def /(rational: Rational): SymNum = {
    if (rational != 0) SymNum(value / rational, k / rational)
    else throw new CustomException("Operation / failed: " + this + " / " + rational.toString)
  }
  def *(rational: Rational): SymNum = SymNum(value * rational, k * rational)
  /**
   * A product of two δ terms would need δ², which this form cannot hold, so one side must have k =
   * 0.
   */
  def *(num: SymNum): SymNum = {
    if (num.k == 0) this * num.value
    else if (this.k == 0) num * this.value
    else {throw new CustomException("Operation * failed: " + this + " * " + num.toString)}
  }

  def /(num: SymNum): SymNum = {
    if (num.k == 0) this / num.value
    else throw new CustomException("Operation / failed: " + this + " / " + num.toString)
  }

  def +(num: SymNum): SymNum = SymNum(value + num.value, k + num.k)
  def -(num: SymNum): SymNum = SymNum(value - num.value, k - num.k)
  def ==(num: SymNum): Boolean = value == num.value && k == num.k
  def !=(num: SymNum): Boolean = !(this == num)

  override def compare(num: SymNum): Int = {
    if (value < num.value || (value == num.value && k < num.k)) -1
    else if (value > num.value || (value == num.value && k > num.k)) 1
    else 0
  }

  override def toString: String = {
    if (k != 0) "(" + value.toString + ", " + k.toString + "*δ)" else value.toString
  }

  implicit def int2SymNum(i: Int): SymNum = new SymNum(i)
}

object SymNum {
  def apply(i: Int): SymNum = new SymNum(i)
  def apply(i: Int, i1: Int): SymNum = new SymNum(i,i1)
  def apply(rational: Rational,i: Int): SymNum = new SymNum(rational,Rational(i))
  def apply(rational: Rational): SymNum = new SymNum(rational,new Rational(0,1))
}
