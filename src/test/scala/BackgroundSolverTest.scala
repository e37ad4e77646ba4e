/*
 * Checks the integer background solver: simplex atoms from literals, branch and bound, closing and
 * consistency of ground clauses, and elimination of the variable x, which QEFinal gives as Some
 * clause or None.
 */
import fol._
import fol.Signature._
import datastructures.{Clause, Eqn, Lit}
import obbelia.LIA._
import util.{Rat, RatInt}
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions._

class BackgroundSolverTest {
  /**
   * The cast exposes toSimplexAtom, isValid, isInvalid and bnb; the later tests use obbelia.solver
   * directly.
   */
  val solver = obbelia.solver.asInstanceOf[BNBSolver]
  def c(name: String) = SymConst(Operator(BG, name, Arity0(IntSort)))
  val (a, b) = (c("a"), c("b"))
  val x = AbstVar("x", 0, IntSort)
  def n(i: Int) = DomElemInt(i)
  def op2(o: Operator, s: Term, t: Term) = PFunTerm(o, List(s, t))
  def less(s: Term, t: Term) = Lit(true, LessEqn(s, t))
  def cl(lits: Lit*) = Clause(lits.toList, Set(), 0)
  /**
   * Pairs are (coefficient, variable), with Ints wrapped as RatInt: poly(2 -> a, -1 -> b)(0) is
   * 2·a − b.
   */
  def poly(ms: (Int, VarOrSymConst)*)(k: Int) = Polynomial(ms.toList.map((i, v) => Monomial(RatInt(i), v)), RatInt(k))
  def atom(pred: String, ms: (Int, VarOrSymConst)*)(k: Int) = SimplexAtom(pred, poly(ms: _*)(k))

  /**
   * An atom (pred, p) reads 0 pred p, with p the right side minus the left: a < 3 gives 0 < 3 − a,
   * and negation flips the relation, so ¬(a < 3) gives 0 ≤ a − 3.
   */
  @Test def literalsBecomeAtoms(): Unit = {
    assertEquals(atom("<", -1 -> a)(3), solver.toSimplexAtom(less(a, n(3))))
    assertEquals(1, List(atom("<", -1 -> a)(3), solver.toSimplexAtom(less(a, n(3)))).distinct.size)
    assertEquals(atom("≤", 1 -> a)(-3), solver.toSimplexAtom(Lit(false, LessEqn(a, n(3)))))
    assertEquals(atom("≤", 2 -> a, -1 -> b)(0), solver.toSimplexAtom(Lit(true, LessEqEqn(b, op2(ProductOpInt, n(2), a)))))
    assertEquals(atom("<", 1 -> a)(-3), solver.toSimplexAtom(Lit(false, LessEqEqn(a, n(3)))))
    assertEquals(atom("=", 1 -> a)(-4), solver.toSimplexAtom(Lit(true, Eqn(op2(SumOpInt, n(1), n(3)), a))))
    assertEquals(atom("!=", -1 -> b)(0), solver.toSimplexAtom(Lit(false, Eqn(op2(DifferenceOpInt, b, a), PFunTerm(UMinusOpInt, List(a))))))
    // Variable-free atoms are decided: 0 ≤ 0 is valid, and 0 < 0 and 0 = 2 are invalid; an atom
    // with a variable is neither.
    assertTrue(solver.isValid(atom("≤")(0)) && solver.isInvalid(atom("<")(0)) && solver.isInvalid(atom("=")(2)))
    assertFalse(solver.isValid(atom("≤", 1 -> a)(5)) || solver.isInvalid(atom("≤", 1 -> a)(-5)))
  }

  /**
   * Each inner list is a disjunction and the outer list a conjunction; bnb is true when some
   * integers satisfy it.
   */
  @Test def branchAndBoundOnAtoms(): Unit = {
    val (aLess3, aGreater5) = (atom("<", -1 -> a)(3), atom("<", 1 -> a)(-5))
    assertFalse(solver.bnb(List(List(aLess3), List(aGreater5))))
    assertTrue(solver.bnb(List(List(atom("<", -1 -> a)(0)))))
    assertTrue(solver.bnb(List(List(atom("<", -1 -> a)(0)), List(atom("<", 1 -> a, -1 -> b)(0)), List(atom("<", 1 -> b)(3)))))
    // 2·a − 1 = 0 holds only at a = 1/2, which is no integer.
    assertFalse(solver.bnb(List(List(atom("=", 2 -> a)(-1)))))
    // {3 < a, a < 5}, in both orders
    assertTrue(solver.bnb(List(List(atom("<", -1 -> a)(5)), List(atom("<", 1 -> a)(-3)))))
    assertTrue(solver.bnb(List(List(atom("<", 1 -> a)(-3)), List(atom("<", -1 -> a)(5)))))
    assertFalse(solver.bnb(List(List(aLess3), List(atom("≤", 1 -> a)(-3)))))
    assertTrue(solver.bnb(List(List(atom("≤", -1 -> a)(3)), List(atom("≤", 1 -> a)(-1)), List(atom("!=", 1 -> a)(-2)))))
    assertFalse(solver.bnb(List(List(atom("≤", -1 -> a)(2)), List(atom("≤", 1 -> a)(-2)), List(atom("!=", 1 -> a)(-2)))))
    // a > 5 or a > 3, together with a ≤ 5, holds at a = 4; with a > 6 in place of a > 3, nothing
    // does.
    assertTrue(solver.bnb(List(List(aGreater5, atom("<", 1 -> a)(-3)), List(atom("≤", -1 -> a)(5)))))
    assertFalse(solver.bnb(List(List(aGreater5, atom("<", 1 -> a)(-6)), List(atom("≤", -1 -> a)(5)))))
  }

  @Test def solverClosesGroundClauses(): Unit = {
    val s = obbelia.solver
    // canClose holds for this ground linear clause over background constants; the abstraction
    // variable x, the product a·b and the foreground f each make it false.
    assertTrue(s.canClose(cl(less(a, n(3)), Lit(false, Eqn(a, b)))))
    assertFalse(s.canClose(cl(less(x, n(3)))))
    assertFalse(s.canClose(cl(less(op2(ProductOpInt, a, b), n(3)))))
    val f = PFunTerm(Operator(FG, "f", Arity1(IntSort -> IntSort)), List(a))
    assertFalse(s.canClose(cl(less(f, n(3)))))
    // isConsistent reads the list as a conjunction: a < 3 with 5 < a fails, while (a < 3 ∨ 5 < a)
    // with 4 < a holds at a = 6.
    assertFalse(s.isConsistent(List(cl(less(a, n(3))), cl(less(n(5), a)))))
    assertTrue(s.isConsistent(List(cl(less(a, n(3)), less(n(5), a)), cl(less(n(4), a)))))
    assertTrue(s.isConsistent(List(cl(less(n(5), n(3)), less(n(1), a)), cl(less(n(2), n(3)), Lit(false, Eqn(a, a))))))
    assertFalse(s.isConsistent(List(cl(less(n(5), n(3))))))
  }

  @Test def quantifierEliminationByBoundsOnOneSide(): Unit = {
    // ∀x. x < 5 is false, so eliminating x leaves the empty clause.
    assertEquals(Some(List()), obbelia.solver.QEFinal(cl(less(x, n(5)))).map(_.lits))
    assertEquals(Some(List()), obbelia.solver.QEFinal(cl(less(x, n(5)), Lit(true, Eqn(x, a)))).map(_.lits))
  }

  @Test def quantifierEliminationByCombiningBounds(): Unit = {
    assertEquals(Some(List(less(b, a))), obbelia.solver.QEFinal(cl(less(x, a), less(b, x))).map(_.lits))
    // 2·x is not eliminated this way
    assertEquals(None, obbelia.solver.QEFinal(cl(less(x, a), less(b, op2(ProductOpInt, n(2), x)))))
  }

  @Test def quantifierEliminationBySubstitution(): Unit = {
    // ∀x. x ≉ a + 1 ∨ x < b gives a + 1 < b
    assertEquals(Some(List(less(op2(SumOpInt, a, n(1)), b))),
      obbelia.solver.QEFinal(cl(Lit(false, Eqn(x, op2(SumOpInt, a, n(1)))), less(x, b))).map(_.lits))
    assertEquals(None, obbelia.solver.QEFinal(cl(Lit(false, Eqn(op2(ProductOpInt, n(2), x), a)), less(x, b), less(b, x))))
  }
}
