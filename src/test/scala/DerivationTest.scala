/*
 * Runs whole derivations: refutable clause sets must end in FAIL and satisfiable ones must
 * saturate, under default and changed flags. Other tests cover splitting, the statistics printout
 * and the example program. Flags and counters are shared objects, so counters are compared before
 * and after, and flags are reset in finally blocks.
 */
import calculus.{FAIL, State}
import datastructures.{Clause, Eqn, Lit}
import fol._
import fol.Signature._
import obbelia.LIA._
import util.{flags, stats}
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions._

class DerivationTest {
  val S = FGSort("S")
  def c(name: String, sort: Sort = S) = SymConst(Operator(if (sort == S) FG else BG, name, Arity0(sort)))
  val (a, b, cc, k) = (c("a"), c("b"), c("c"), c("k", IntSort))
  val (x, y) = (GenVar("X", 0, S), GenVar("Y", 0, S))
  val z = AbstVar("z", 0, IntSort)
  def fn(name: String, from: Sort = S, to: Sort = S) = (t: Term) => PFunTerm(Operator(FG, name, Arity1(from -> to)), List(t))
  val (f, g, fi) = (fn("f"), fn("g"), fn("fi", IntSort, IntSort))
  def pred(name: String) = (t: Term) => Lit(true, Eqn(fn(name, S, OSort)(t), TT))
  val (p, q) = (pred("P"), pred("Q"))
  def neg(l: Lit) = Lit(false, l.eqn)
  def less(s: Term, t: Term) = Lit(true, LessEqn(s, t))
  def n(i: Int) = DomElemInt(i)
  def cls(clauses: List[Lit]*) = clauses.toList.map(Clause(_, Set(), 0))

  /**
   * In the third set z < fi(z) holds for every z, 3 included; the fourth needs k < 3 and 5 < k at
   * once; the fifth, z < 5 for every z, fails on its own.
   */
  val refutable = List(
    cls(List(p(a)), List(neg(p(x)), q(x)), List(neg(q(a)))),
    cls(List(Lit(true, Eqn(f(a), b))), List(Lit(true, Eqn(g(b), cc))), List(Lit(false, Eqn(g(f(a)), cc)))),
    cls(List(less(z, fi(z))), List(neg(less(n(3), fi(n(3)))))),
    cls(List(less(k, n(3))), List(less(n(5), k))),
    cls(List(less(z, n(5)))))
  /**
   * The last set holds with g(a) = 4.
   */
  val satisfiable = List(cls(List(p(a)), List(neg(p(b)))), cls(List(less(k, n(3)))),
    cls(List(less(n(3), fn("g", S, IntSort)(a))), List(less(fn("g", S, IntSort)(a), n(5)))))

  /**
   * FAIL from derive() counts as a refutation; a returned state must have an empty neu list, and
   * then the result is false.
   */
  def refuted(clauses: List[Clause]): Boolean =
    try { assertTrue(new State(clauses, Nil).derive().neu.isEmpty); false } catch { case FAIL => true }

  @Test def refutation(): Unit = {
    val (defines, solverCalls) = (stats.nrInfDefine, stats.nrBGSolverCalls)
    refutable.foreach(cs => assertTrue(refuted(cs), cs.toString))
    // Both define inferences and background solver calls must have occurred.
    assertTrue(stats.nrInfDefine > defines && stats.nrBGSolverCalls > solverCalls)
  }

  @Test def saturation(): Unit = satisfiable.foreach(cs => assertFalse(refuted(cs), cs.toString))

  @Test def splittingAndBacktracking(): Unit =
    try {
      // the oldest first: P(a) ∨ Q(b) is split before anything else; units ¬P(x), ¬Q(y) would
      // remove its literals before the split
      flags.weightAgeRatio.value = 0
      val r = pred("R")
      val splits = stats.nrInfSplit
      val out = new java.io.ByteArrayOutputStream
      Console.withOut(out)(assertTrue(refuted(cls(List(p(a), q(b)), List(neg(p(x)), r(x)), List(neg(r(a))),
        List(neg(q(y)), r(y)), List(neg(r(b)))))))
      assertEquals(splits + 1, stats.nrInfSplit)
      assertTrue(out.toString("UTF-8").contains("=== Backtrack to level 0 ==="))
      // Without the Q clauses, Q(b) can hold, so this set is satisfiable.
      assertFalse(refuted(cls(List(p(a), q(b)), List(neg(p(x)), r(x)), List(neg(r(a))))))
    } finally flags.weightAgeRatio.value = flags.weightAgeRatio.default_

  @Test def flagsKeepTheVerdicts(): Unit =
    try {
      flags.loop.setValue("otter")
      flags.bs.value = true
      flags.weightAgeRatio.value = 0
      // None of the otter loop, backward simplification or oldest-first selection may change a
      // verdict.
      refutable.foreach(cs => assertTrue(refuted(cs), cs.toString))
      satisfiable.foreach(cs => assertFalse(refuted(cs), cs.toString))
    } finally {
      flags.loop.setValue("discount")
      flags.bs.value = false
      flags.weightAgeRatio.value = flags.weightAgeRatio.default_
    }

  @Test def statisticsAreShown(): Unit = {
    refuted(refutable.head)
    val out = new java.io.ByteArrayOutputStream
    Console.withOut(out)(stats.show())
    // show() pads the label to a fixed column before its counter.
    assertTrue(out.toString("UTF-8").contains("#Ref:            " + stats.nrInfRef))
  }

  /**
   * Only text written through Console is captured.
   */
  def runExample(args: String*): String = {
    val out = new java.io.ByteArrayOutputStream
    Console.withOut(out)(example.main(args.toArray))
    out.toString("UTF-8")
  }

  @Test def exampleRefutes(): Unit =
    assertTrue(runExample().contains("Refuted: the clauses are unsatisfiable\nInference rules"))

  @Test def exampleReadsItsFlags(): Unit =
    try {
      // The flag values set by main persist after it returns, and -q true drops the Proving lines
      // while the verdict still prints.
      val quiet = runExample("-loop", "otter", "-q", "true")
      assertEquals("otter", flags.loop.value)
      assertTrue(quiet.contains("Refuted: the clauses are unsatisfiable") && !quiet.contains("Proving"))
      // a refused value: its error, then the usage of the five flags, and no proof
      for ((args, error) <- List(Seq("-loop", "fast") -> "Bad value for flag -loop: fast", Seq("-war", "x") -> "Bad value for flag -war: x")) {
        val lines = runExample(args: _*).split("\n").toList
        assertEquals(error, lines.head)
        // After the error line, each usage line starts with its flag name, in declaration order.
        assertEquals(List("-loop", "-bs", "-war", "-q", "-debug"), lines.tail.map(_.takeWhile(_ != ' ')))
      }
    } finally {
      flags.loop.setValue("discount")
      flags.quietFlag.value = false
    }
}
