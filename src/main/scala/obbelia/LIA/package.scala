/*
 * Supplies the integer background theory: the sort ℤ, integer domain elements, and BG operators
 * for sum, difference, negation, product, < and ≤. Each operator overrides formatFn to print infix
 * or prefix.
 */
package obbelia

import fol.Signature._
import fol._

package object LIA {

  object IntSort extends BGSort("$int") {
    override def toString = "ℤ"
  }

  case class DomElemInt(i: Int) extends DomElem[Int] {
    /**
     * The operator is named by the digits, so by Operator equality equal values share one
     * operator.
     */
    val op = new Operator(BG, i.toString, Arity0(IntSort))
    val value = i
    override def toString = i.toString
  }

  val SumOpInt = new Operator(BG, "$sum", Arity2((IntSort, IntSort) -> IntSort)) {
    override def formatFn = infix(" + ")
  }

  val DifferenceOpInt = new Operator(BG, "$difference", Arity2((IntSort, IntSort) -> IntSort)) {
    override def formatFn = infix(" - ")
  }

  val UMinusOpInt = new Operator(BG, "$uminus", Arity1(IntSort -> IntSort)) {
    override def formatFn = prefix("-")
  }

  val ProductOpInt = new Operator(BG, "$product", Arity2((IntSort, IntSort) -> IntSort)) {
    override def formatFn = infix("·")
  }

  /**
   * The comparisons have result sort OSort, so they occur in literals as $less(s, t) ≈ TT.
   */
  val LessOpInt = new Operator(BG, "$less", Arity2((IntSort, IntSort) -> OSort)) {
    override def formatFn = infix(" < ")
  }

  val LessEqOpInt = new Operator(BG, "$lesseq", Arity2((IntSort, IntSort) -> OSort)) {
    override def formatFn = infix(" ≤ ")
  }
}
