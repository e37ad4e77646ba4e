package datastructures

object Polynomial {
  def apply(ms: List[Monomial]): Polynomial = Polynomial(ms, SymNum(0))
  def apply(ms: List[Monomial], i: Int): Polynomial = Polynomial(ms, SymNum(i))
  def apply(ms: List[Monomial], r: Rational): Polynomial = Polynomial(ms, SymNum(r))
  def apply(i: Int): Polynomial = Polynomial(List(), SymNum(i))
  def apply(k: SymNum): Polynomial = Polynomial(List(), k)
}

// a sum of monomials plus the constant k
case class Polynomial(ms: List[Monomial], k: SymNum) {

  // variable names in the order of the monomials
  def vars: List[String] = ms.map(_.variable)

  def isConstant: Boolean = ms.isEmpty
  def isEmpty: Boolean = ms.isEmpty

  // coefficient of the given variable, 0 when absent
  def coeff(v: String): SymNum = ms.filter(_.variable == v).foldLeft(SymNum(0))(_ + _.coefficient)

  def addMonomial(m: Monomial): Polynomial = Polynomial(m :: ms, k)

  // every coefficient and the constant negated
  def inverse: Polynomial = Polynomial(ms.map(m => Monomial(m.variable, m.coefficient * Rational(-1))), k * Rational(-1))

  // value under the given assignment; a variable without a value counts 0
  def eval(values: Map[String, SymNum]): SymNum =
    ms.foldLeft(k)((sum, m) => sum + m.coefficient * values.getOrElse(m.variable, SymNum(0)))

  // coefficients and constant in additive normal form, zero monomials left out (left side of a cut)
  def dropIntegers: Polynomial =
    Polynomial(ms.map(m => Monomial(m.variable, m.coefficient.additiveNormalForm)).filter(_.coefficient != 0),
      k.additiveNormalForm)

  // the simplex takes every variable as non-negative: each variable other than the solver's
  // own becomes the difference of two new ones, x = x⁺ - x⁻
  def replaceVars: Polynomial = Polynomial(ms.flatMap(m =>
    if (List("#p_", "#slack_", "#artif_").exists(m.variable.startsWith)) List(m)
    else List(Monomial(m.variable + "⁺", m.coefficient), Monomial(m.variable + "⁻", m.coefficient * Rational(-1)))), k)

  override def toString =
    if (ms.isEmpty) k.toString
    else ms.mkString(" + ") + (if (k == 0) "" else " + " + k)
}
