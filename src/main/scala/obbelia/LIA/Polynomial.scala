/*
 * Linear integer sums over variables and symbolic constants, with rational coefficients.
 * toPolynomial reads a term built from the integer operators, and +, - and * combine the results.
 * toTerm writes a polynomial back as a term, and every result is normalised by the companion
 * apply.
 */
package obbelia.LIA

import fol._
import util._

case class Monomial(c: Rat, x: VarOrSymConst) {
  override def toString = c.toString + "·" + x
}

/**
 * A linear sum of monomials plus the constant k; like terms merged, zero coefficients dropped.
 */
case class Polynomial private (ms: List[Monomial], k: Rat) {
  def +(p: Polynomial) = Polynomial(ms ::: p.ms, k + p.k)
  /**
   * Subtraction adds the negation, so merging like unknowns and dropping zeros happens in apply.
   */
  def -(p: Polynomial) = this + p * -1
  def *(i: Int) = Polynomial(ms.map(m => Monomial(m.c * i, m.x)), k * i)
  def varOrSymConsts: Set[VarOrSymConst] = ms.map(_.x).toSet

  // the integer term of this polynomial
  def toTerm: Term = {
    // E.g. [2·x, 1·y] with k 0 gives $sum($product(2, x), y). k is appended as a domain element
    // only when it is nonzero or there are no monomials, so the zero polynomial becomes 0.
    val terms = ms.map(m => if (m.c == 1) m.x else PFunTerm(ProductOpInt, List(DomElemInt(m.c.numer), m.x)))
    (if (k != 0 || terms.isEmpty) terms :+ DomElemInt(k.numer) else terms).reduceLeft((s, t) => PFunTerm(SumOpInt, List(s, t)))
  }

  override def toString = (ms :+ k).mkString(" + ")
}

object Polynomial {
  def apply(ms: List[Monomial], k: Rat): Polynomial =
    // Sums the coefficients of each unknown in order of first appearance and drops zero sums:
    // [2·x, 1·y, -2·x] becomes [1·y].
    new Polynomial(ms.map(_.x).distinct.map(x => Monomial(ms.filter(_.x == x).map(_.c).reduceLeft(_ + _), x)).filter(_.c != 0), k)

  // the polynomial of a linear integer term
  def toPolynomial(t: Term): Polynomial = t match {
    case DomElemInt(i) => Polynomial(List(), RatInt(i))
    case x: VarOrSymConst if x.sort == IntSort => Polynomial(List(Monomial(RatInt(1), x)), RatInt(0))
    case PFunTerm(SumOpInt, List(s, t)) => toPolynomial(s) + toPolynomial(t)
    case PFunTerm(DifferenceOpInt, List(s, t)) => toPolynomial(s) - toPolynomial(t)
    case PFunTerm(UMinusOpInt, List(s)) => toPolynomial(s) * -1
    // A product is linear only with a literal integer on one side; x·y reaches the error case.
    case PFunTerm(ProductOpInt, List(DomElemInt(i), s)) => toPolynomial(s) * i
    case PFunTerm(ProductOpInt, List(s, DomElemInt(i))) => toPolynomial(s) * i
    case _ => throw MyError("Not a linear integer term: " + t)
  }
}
