/*
 * Defines a background sort of reals, its rational-valued domain elements, and nine arithmetic and
 * comparison operators, with comparisons returning OSort and the rest returning RealSort. The
 * signature helper and the LFA test both draw on the shared LFAOperators set.
 */
package obbelia

import fol.Signature._
import fol._
import util._

package object LFA {

  object RealSort extends BGSort("$real") {
    override def toString = "ℝ"
  }

  case class DomElemReal(r: Rat) extends DomElem[Rat] {
    /**
     * The constant is named by the double rendering of r, so 1/3 is named "0.3333333333333333".
     */
    val op = new Operator(BG, r.toDouble.toString, Arity0(RealSort))
    val value = r
    override def toString = r.toDouble.toString
  }

  val SumOpReal = new Operator (BG, "$sum", Arity2((RealSort, RealSort) -> RealSort)) {
    override def formatFn = infix(" + ")
  }

  val UMinusOpReal = new Operator (BG, "$uminus", Arity1(RealSort -> RealSort)) {
    override def formatFn = prefix("-")
  }

  val GreaterOpReal = new Operator(BG, "$greater", Arity2((RealSort, RealSort) -> OSort)) {
    override def formatFn = infix(" > ")
  }

  val LessOpReal = new Operator(BG, "$less", Arity2((RealSort, RealSort) -> OSort)) {
    override def formatFn = infix(" < ")
  }

  val DifferenceOpReal = new Operator (BG, "$difference", Arity2((RealSort, RealSort) -> RealSort)) {
    override def formatFn = infix(" - ")
  }

  val ProductOpReal = new Operator (BG, "$product", Arity2((RealSort, RealSort) -> RealSort)) {
    override def formatFn = infix("·")
  }

  val QuotientOpReal = new Operator (BG, "$quotient", Arity2((RealSort, RealSort) -> RealSort)) {
    override def formatFn = infix("/")
  }

  val LessEqOpReal = new Operator(BG, "$lesseq", Arity2((RealSort, RealSort) -> OSort)) {
    override def formatFn = infix(" ≤ ")
  }

  val GreaterEqOpReal = new Operator(BG, "$greatereq", Arity2((RealSort, RealSort) -> OSort)) {
    override def formatFn = infix(" ≥ ")
  }

  val ZeroReal = DomElemReal(RatInt(0))
  val OneReal = DomElemReal(RatInt(1))
  val MinusOneReal = DomElemReal(RatInt(-1))

  // zero serves as the representative element of the real sort
  RealSort.someElement = ZeroReal

  /**
   * Lists each of the nine operators declared above; addStandardOperators and isLFA both depend on
   * it.
   */
  val LFAOperators: Set[Operator] = Set(
    SumOpReal, UMinusOpReal, GreaterOpReal, LessOpReal, DifferenceOpReal,
    ProductOpReal, QuotientOpReal, LessEqOpReal, GreaterEqOpReal)

  /**
   * Adds RealSort first, then each operator from LFAOperators, one at a time.
   */
  def addStandardOperators(s: Signature) : Signature = {
    var res = s + RealSort
    for(op <- LFAOperators) res += op
    res
  }

  /**
   * Requires all three conditions; an expression with no sorts or no operators still passes the
   * subset tests.
   */
  def isLFA(e: Expression[_]): Boolean = e.isBG &&
    (e.sorts subsetOf Set(RealSort)) &&
    (e.operators subsetOf LFAOperators)
}
