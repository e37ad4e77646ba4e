/*
 * Checks the linear programming code: simplex on every relation, branch and bound for integer
 * feasibility, the rewriting of strict inequalities, slack and artificial variables, and
 * polynomial and SymNum arithmetic. An objective is a constraint #p_norm − terms = 0, read as
 * maximizing the terms, so maxX drives x to its upper bound.
 */
import datastructures._
import datastructures.Relationship._
import elvovio._
import transformations._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions._

class LinearProgrammingTest {
  /**
   * Pairs are (variable, coefficient) and k is the constant: p("x" -> 2)(-3) is 2·x − 3.
   */
  def p(ms: (String, Int)*)(k: Int) = Polynomial(ms.toList.map((v, c) => Monomial(v, c)), k)
  def x(c: Int) = p("x" -> c)(0)
  val maxX = Constraint(p("#p_norm" -> 1, "x" -> -1)(0), Eq, 0)

  // what the code prints, through System.out and Console alike
  def output(run: => Unit): String = {
    val bytes = new java.io.ByteArrayOutputStream
    val out = new java.io.PrintStream(bytes, true, "UTF-8")
    val old = System.out
    System.setOut(out)
    try Console.withOut(out)(run) finally System.setOut(old)
    bytes.toString("UTF-8")
  }

  @Test def standaloneRunsTheNumberedProblemAlone(): Unit = {
    val out = output(standalone.main(Array("0")))
    // A single printed objective means only problem 0 ran, with x split into x⁺ and x⁻.
    assertEquals(1, "max ".r.findAllIn(out).size)
    assertTrue(out.contains("    2·x⁺ + -2·x⁻ + -3 ≥ 0"))
    assertTrue(out.contains("[OK] Solution found: Values:") && out.contains("x⁺ -> 3/2"))
    assertTrue(out.trim.endsWith("[ERR] No solution!"))
  }

  @Test def simplexSatisfiesEveryKindOfConstraint(): Unit = {
    val obj = Constraint(p("#p_norm" -> 1, "x" -> -1, "y" -> -1)(0), Eq, 0)
    val cons = List(Constraint(p("x" -> 1, "y" -> 1)(0), Leq, 4), Constraint(x(1), Geq, 1),
      Constraint(p("x" -> 1, "y" -> -1)(0), Eq, 0), Constraint(x(1), Gt, 0), Constraint(p("y" -> 1)(0), Lt, 3))
    val s = new Simplex(cons, obj).solve()
    assertTrue(s.feasible(cons) && cons.forall(_.sat(s.getValues)))
    val strict = new Simplex(List(Constraint(x(1), Lt, 3)), maxX).solve()
    // x < 3 peaks at SymNum(3, −1), which orders just below 3.
    assertEquals(SymNum(Rational(3), -1), strict.getValues("x"))
    // 2·y = 6 holds at y = 3 in the first tableau, so no first phase stops x short of its maximum
    val twoY = List(Constraint(p("y" -> 2)(0), Eq, 6), Constraint(x(1), Leq, 1))
    assertEquals(List(SymNum(1), SymNum(3)), List("x", "y").map(new Simplex(twoY, maxX).solve().getValues))
    // after the first phase, the objective x/2 takes the row of x times 1/2
    val halfX = Constraint(Polynomial(List(Monomial("#p_norm", 1), Monomial("x", SymNum(Rational(-1, 2))))), Eq, 0)
    assertEquals(SymNum(3), new Simplex(List(Constraint(x(1), Geq, 1), Constraint(x(1), Leq, 3)), halfX, true).solve().getValues("x"))
  }

  @Test def simplexReportsNoSolution(): Unit = {
    val cons = List(Constraint(x(1), Leq, 1), Constraint(x(1), Geq, 2))
    assertFalse(new Simplex(cons, maxX).solve().feasible(cons))
  }

  @Test def branchAndBoundDecidesIntegerSolutions(): Unit = {
    // 2·x = 3 holds only at x = 3/2, so no integer solution exists.
    assertFalse(new BnB(List(Constraint(x(2), Eq, 3)), maxX).go())
    val obj = Constraint(p("#p_norm" -> 1, "x1" -> -2, "x2" -> -3, "x3" -> -1)(0), Eq, 0)
    val cons = List(Constraint(p("x1" -> 1, "x2" -> 1, "x3" -> 1)(0), Leq, 40),
      Constraint(p("x1" -> 2, "x2" -> 1, "x3" -> -1)(0), Geq, 10), Constraint(p("x2" -> -1, "x3" -> 1)(0), Geq, 10))
    // replaceVars splits each ordinary variable into ⁺ and ⁻ parts; x1 = 10, x2 = 0, x3 = 10 is
    // one integer solution.
    assertTrue(new BnB(cons.map(_.replaceVars), obj.replaceVars).go())
  }

  @Test def matrixPrintShowsTheTableau(): Unit = {
    val m = toMatrix(List(Constraint(p("x" -> 1, "y" -> 2)(0), Eq, 3)), Map("x" -> 0, "y" -> 1))
    assertEquals(List("x   y   RHS", "1   2   3"), output(m.print).linesIterator.toList)
  }

  @Test def strictInequalitiesBecomeNonStrict(): Unit = {
    // x < 3 becomes x ≤ SymNum(3, −1) and 3 < x becomes SymNum(3, 1) ≤ x; with true, the bound
    // moves by one to x ≤ 2 or 4 ≤ x, and equations stay as they are.
    val cons = List(Constraint(x(1), Lt, 3), Constraint(3, Lt, x(1)), Constraint(x(1), Gt, 3), Constraint(x(1), Eq, 3))
    assertEquals(List(Constraint(x(1), Leq, Polynomial(SymNum(Rational(3), -1))),
      Constraint(Polynomial(SymNum(Rational(3), 1)), Leq, x(1)),
      Constraint(x(1), Geq, Polynomial(SymNum(Rational(3), 1))), Constraint(x(1), Eq, 3)), rmStrictIneq(cons))
    assertEquals(List(Constraint(x(1), Leq, 2), Constraint(4, Leq, x(1)), Constraint(x(1), Geq, 4), Constraint(x(1), Eq, 3)),
      rmStrictIneq(cons, true))
  }

  @Test def slackVariablesAreNumberedAfterTheLargest(): Unit = {
    // With #slack_3 taken, the new slacks are numbered 5, 6 and 7; ≤ adds a slack and ≥ subtracts
    // one; x + s = −2 has a negative right side, so every sign flips to −x − s = 2.
    val cons = insertSlackVars(List(Constraint(p("x" -> 1, "#slack_3" -> 1)(0), Eq, 1), Constraint(x(1), Leq, 2),
      Constraint(x(1), Geq, 1), Constraint(x(1), Leq, -2)))
    assertEquals(List("1·#slack_3", "1·#slack_5", "-1·#slack_6", "-1·#slack_7"),
      cons.map(c => c.a.ms.find(_.variable.startsWith("#slack")).get.toString))
    assertEquals(SymNum(2), cons(3).b.k)
    assertEquals(SymNum(-1), cons(3).a.coeff("x"))
  }

  @Test def artificialVariablesWhereTheSlackCannotCarryTheRhs(): Unit = {
    // x − s = 3, whose slack has coefficient −1, gets #artif_0; x + s = 3 gets none; the bare
    // equation gets #artif_2, numbered by its index. An inequality not yet made an equation
    // throws.
    val cons = addArtificialVars(List(Constraint(p("x" -> 1, "#slack_0" -> -1)(0), Eq, 3),
      Constraint(p("x" -> 1, "#slack_1" -> 1)(0), Eq, 3), Constraint(x(1), Eq, 2)))
    assertEquals(List(List("#artif_0"), List(), List("#artif_2")), cons.map(_.vars.filter(_.startsWith("#artif"))))
    assertThrows(classOf[CustomException], () => addArtificialVars(List(Constraint(x(1), Leq, 1))))
  }

  @Test def polynomialRules(): Unit = {
    assertEquals(List("x⁺", "x⁻", "#slack_1", "#p_norm"), p("x" -> 2, "#slack_1" -> 1, "#p_norm" -> 1)(0).replaceVars.vars)
    // 2·5 − y − 3 = 7: y, missing from the map, counts as 0, and the extra z is ignored.
    assertEquals(SymNum(7), p("x" -> 2, "y" -> -1)(-3).eval(Map("x" -> SymNum(5), "z" -> SymNum(9))))
    // dropIntegers keeps each fractional part in [0, 1): 5/3 → 2/3, −1/2 → 1/2, 2 → 0 and dropped,
    // 7/4 → 3/4.
    val cut = Polynomial(List(Monomial("x", SymNum(Rational(5, 3))), Monomial("y", SymNum(Rational(-1, 2))), Monomial("z", 2)), Rational(7, 4))
    assertEquals(Polynomial(List(Monomial("x", SymNum(Rational(2, 3))), Monomial("y", SymNum(Rational(1, 2)))), Rational(3, 4)),
      cut.dropIntegers)
    assertEquals("2·x + -3 ≥ 0", Constraint(p("x" -> 2)(-3), Geq, 0).toString)
  }

  @Test def symNumOrderFloorAndCeil(): Unit = {
    // SymNum(2, −1) lies below 2 and SymNum(2, 1) above it, both below 3, so their floor and ceil
    // step past 2.
    assertTrue(SymNum(Rational(2), -1) < SymNum(2) && SymNum(2) < SymNum(Rational(2), 1) && SymNum(Rational(2), 1) < SymNum(3))
    assertEquals(List(1, 2, 2, 2), List(SymNum(Rational(2), -1), SymNum(2), SymNum(Rational(2), 1), SymNum(Rational(5, 2))).map(_.floor))
    assertEquals(List(2, 2, 3, 3), List(SymNum(Rational(2), -1), SymNum(2), SymNum(Rational(2), 1), SymNum(Rational(5, 2))).map(_.ceil))
    assertEquals(List(-3, -2), List(SymNum(Rational(-5, 2)).floor, SymNum(Rational(-5, 2)).ceil))
  }
}
