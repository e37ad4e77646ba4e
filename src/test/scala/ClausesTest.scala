/*
 * Checks clause simplification, weak abstraction and a clause set that yields the lightest or the
 * oldest clause. simplifyWithStatus pairs the resulting clauses with a flag: true when the input
 * was rewritten or deleted, false when it came through unchanged.
 */
import fol._
import fol.Signature._
import datastructures._
import obbelia.LIA._
import util.stats
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions._

class ClausesTest {
  val S = FGSort("S")
  def c(name: String, sort: Sort = S) = SymConst(Operator(if (sort == S) FG else BG, name, Arity0(sort)))
  val (a, b, alpha) = (c("a"), c("b"), c("α", IntSort))
  val x = GenVar("X", 0, S)
  def fn(name: String, from: Sort, to: Sort) = (t: Term) => PFunTerm(Operator(FG, name, Arity1(from -> to)), List(t))
  val (f, fi) = (fn("f", S, S), fn("fi", S, IntSort))
  def pred(name: String, sort: Sort) = (t: Term) => Lit(true, Eqn(fn(name, sort, OSort)(t), TT))
  val (p, q, pi) = (pred("P", S), pred("Q", S), pred("Pi", IntSort))
  def neg(l: Lit) = Lit(false, l.eqn)
  def eq(s: Term, t: Term) = Lit(true, Eqn(s, t))
  def cl(lits: Lit*) = Clause(lits.toList, Set(), 0)
  def n(i: Int) = DomElemInt(i)
  def op2(o: Operator, s: Term, t: Term) = PFunTerm(o, List(s, t))
  def less(s: Term, t: Term) = Lit(true, Eqn(op2(LessOpInt, s, t), TT))

  @Test def demodulation(): Unit = {
    val demods = stats.nrSimpDemod
    val (List(d), true) = cl(p(f(a))).simplifyWithStatus(List(cl(eq(f(a), b)))): @unchecked
    assertEquals(List(p(b)), d.lits)
    // The shared demodulation counter rises by exactly one for this single rewrite.
    assertEquals(demods + 1, stats.nrSimpDemod)
    // Under the negative unit f(a) ≉ b, the clause comes back unchanged.
    assertEquals(List(cl(p(f(a)))), cl(p(f(a))).simplify(List(cl(neg(eq(f(a), b))))))
  }

  @Test def negativeUnitSimplification(): Unit =
    // ¬P(X) matches P(a) with X ↦ a, so that literal is deleted.
    assertEquals(List(List(q(b))), cl(p(a), q(b)).simplify(List(cl(neg(p(x))))).map(_.lits))

  @Test def subsumption(): Unit = {
    assertTrue(cl(p(x)).subsumes(cl(p(a), q(b))))
    // One matcher must cover the whole clause, and X cannot be both a and b.
    assertFalse(cl(p(x), q(x)).subsumes(cl(p(a), q(b))))
    assertEquals((List(), true), cl(p(a), q(b)).simplifyWithStatus(List(cl(p(x)))))
    assertEquals((List(cl(p(a), q(b))), false), cl(p(a), q(b)).simplifyWithStatus(List(cl(p(b)))))
  }

  @Test def trivialClausesAndLiterals(): Unit = {
    assertEquals(List(), cl(p(a), neg(p(a))).simplifyTrivial)
    assertEquals(List(), cl(eq(a, a), q(a)).simplifyTrivial)
    // The false literal a ≉ a is dropped, and the two copies of P(a) merge into one.
    assertEquals(List(cl(p(a))), cl(neg(eq(a, a)), p(a), p(a)).simplifyTrivial)
  }

  @Test def backgroundSimplification(): Unit = {
    // Ground integer terms are evaluated: a true literal such as 2 < 3 deletes its clause, and a
    // false one such as 3 < 2 or −4 ≉ −2·2 is dropped.
    assertEquals(List(cl(pi(n(3)))), cl(pi(op2(SumOpInt, n(1), n(2)))).simplifyTrivial)
    assertEquals(List(), cl(less(n(2), n(3)), p(a)).simplifyTrivial)
    assertEquals(List(cl(p(a))), cl(less(n(3), n(2)), p(a)).simplifyTrivial)
    assertEquals(List(cl(p(a))), cl(neg(eq(n(-4), op2(ProductOpInt, n(-2), n(2)))), p(a)).simplifyTrivial)
    assertEquals(List(), cl(eq(op2(DifferenceOpInt, n(1), n(3)), PFunTerm(UMinusOpInt, List(n(2)))), p(a)).simplifyTrivial)
    val y = AbstVar("y", 0, IntSort)
    // unabstraction first: y ≉ 2 - 1 puts 1 for y; the sum is then evaluated
    assertEquals(List(cl(pi(n(2)))), cl(neg(eq(y, op2(DifferenceOpInt, n(2), n(1)))), pi(op2(SumOpInt, y, n(1)))).simplifyTrivial)
    // weak abstraction last
    val List(d) = cl(pi(op2(SumOpInt, alpha, n(1)))).simplifyTrivial
    // The extra literal abstracts α + 1, and unabstract(false) folds it back into the input
    // clause.
    assertEquals(cl(pi(op2(SumOpInt, alpha, n(1)))), d.unabstract(false))
    assertEquals(2, d.length)
  }

  @Test def weakAbstraction(): Unit = {
    val Clause(List(Lit(false, e), l), _, _) = cl(pi(op2(SumOpInt, alpha, n(1)))).weakAbstract
    // α + 1 is abstracted by an AbstVar and the foreground fi(a) under < by a GenVar, each bound
    // in a negative first literal.
    assertTrue(e.lhs.isInstanceOf[AbstVar] && e.rhs == op2(SumOpInt, alpha, n(1)) && l == pi(e.lhs))
    val Clause(List(Lit(false, e2), l2), _, _) = cl(less(fi(a), n(3))).weakAbstract
    assertTrue(e2.lhs.isInstanceOf[GenVar] && e2.rhs == fi(a) && l2 == less(e2.lhs, n(3)))
    val w = cl(pi(n(1)), pi(alpha)).weakAbstract
    // Exactly one literal is added, and a second weakAbstract leaves the clause equal.
    assertEquals((3, w), (w.length, w.weakAbstract))
    assertEquals(cl(less(fi(a), n(3))), cl(less(fi(a), n(3))).weakAbstract.unabstract(true))
  }

  @Test def clauseSets(): Unit = {
    val set = new PQClauseSet
    // The third argument is the age, with 0 the oldest: light, P(a), is the smallest clause and
    // older has age 0, so the two removals take different clauses.
    val (heavy, light, older) = (Clause(List(p(f(f(a)))), Set(), 1), Clause(List(p(a)), Set(), 2), Clause(List(q(f(a))), Set(), 0))
    set.add(List(heavy, light, older))
    // The copy is independent: removals from set leave it with all three clauses in the order they
    // were added.
    val copy = set.klone()
    assertEquals(light, set.removeLightest())
    assertEquals(older, set.removeOldest())
    assertEquals(List(heavy), set.clauses)
    assertEquals(List(heavy, light, older), copy.clauses)
  }
}
