/*
 * Checks terms and calculus steps: unification and matching, the term order, fresh renaming,
 * paramodulation and superposition, quantified formulas, polymorphic operators, Skolem elements
 * and the linear real arithmetic signature.
 */
import fol._
import fol.Signature._
import datastructures.{Eqn, Lit}
import calculus.paramodulation
import obbelia.LFA._
import util.RatInt
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions._

class TermsTest {
  val S = FGSort("S")
  val f = Operator(FG, "f", Arity1(S -> S))
  val g = Operator(FG, "g", Arity2((S, S) -> S))
  val P = Operator(FG, "P", Arity1(S -> OSort))
  val h = Operator(FG, "h", Arity1(RealSort -> RealSort))
  val a = SymConst(Operator(FG, "a", Arity0(S)))
  val b = SymConst(Operator(FG, "b", Arity0(S)))
  val x = GenVar("X", 0, S)
  val y = GenVar("Y", 0, S)
  val r = AbstVar("r", 0, RealSort)
  def F(t: Term) = PFunTerm(f, List(t))
  def G(s: Term, t: Term) = PFunTerm(g, List(s, t))
  def atom(t: Term) = Eqn(PFunTerm(P, List(t)), TT)
  val one = DomElemReal(RatInt(1))

  @Test def unificationAndMatching(): Unit = {
    assertEquals(Some(Subst(x -> b, y -> a)), G(x, a) mgu G(b, y))
    assertEquals(List(Subst(x -> a)), G(x, a) matchers G(a, a))
    assertEquals(Nil, G(x, x) matchers G(a, b))
    // The abstraction variable r binds to the background sum 1 + 1 but not to h(1), whose h is
    // foreground.
    assertEquals(Some(Subst(r -> PFunTerm(SumOpReal, List(one, one)))), r mgu PFunTerm(SumOpReal, List(one, one)))
    assertEquals(None, r mgu PFunTerm(h, List(one)))
    assertEquals(Nil, r matchers PFunTerm(h, List(one)))
    // The occurs check rejects X ↦ f(X).
    assertEquals(None, x mgu F(x))
  }

  @Test def unificationFailures(): Unit = {
    assertEquals(None, F(x) mgu G(x, y))
    // X and Y must be equal while X = f(X), which the occurs check rejects.
    assertEquals(None, G(x, F(x)) mgu G(y, y))
    assertEquals(None, a mgu r)
    assertEquals(None, G(x, x) mgu G(a, b))
    assertEquals(Some(Subst(x -> F(a), y -> a)), G(x, y) mgu G(F(y), a))
    // Matching binds only variables of the left side, so f(a) cannot match onto X.
    assertEquals(Nil, F(a) matchers x)
    assertEquals(Nil, F(x) matchers G(a, a))
    assertEquals(Nil, a matchers b)
  }

  @Test def termOrder(): Unit = {
    assertTrue(F(a) gtr a)
    assertTrue(F(x) gtr x)
    // X is not above a, and f(X) and f(Y) are incomparable; among ground terms b is above a.
    assertFalse(x gtr a)
    assertTrue(b gtr a)
    assertTrue(G(b, a) gtr G(a, b))
    assertFalse(F(x) gtr F(y))
    assertTrue(a geq a)
    // An Eqn puts its larger side on the left, so Eqn(a, f(a)) has f(a) as lhs.
    assertTrue(Eqn(F(a), a).isOrdered && Eqn(a, F(a)).lhs == F(a))
    assertFalse(Eqn(F(x), F(y)).isOrdered)
    assertTrue(atom(a).lhs gtr TT)
  }

  @Test def renamingGivesFreshVariables(): Unit = {
    val sigma = Term.mkRenaming(List(x, r))
    assertTrue(sigma(x).isInstanceOf[GenVar] && sigma(r).isInstanceOf[AbstVar])
    assertEquals(List(S, RealSort), List(sigma(x).sort, sigma(r).sort))
    assertNotEquals(sigma(x), x)
    assertNotEquals(sigma(x), Term.mkRenaming(List(x))(x))
  }

  @Test def paramodulationRewrites(): Unit = {
    // topPara gives the new term, the unifier and the renaming of the equation's variables;
    // applied to f(X), both give back f(a).
    val List((t, subst, sigma)) = paramodulation.topPara(F(a), Eqn(F(x), b))
    assertEquals((b, F(a)), (t, subst(sigma(F(x)))))
    assertEquals(List((PFunTerm(P, List(b)), Subst(x -> a))), paramodulation.para(PFunTerm(P, List(F(x))), Eqn(F(a), b)).map(r => (r._1, r._2)))
    val List((lit, s2, _)) = paramodulation.sup(Lit(false, atom(F(x))), Eqn(F(a), b))
    assertEquals((Lit(false, atom(b)), Subst(x -> a)), (lit, s2))
    assertEquals(List(Eqn(G(b, b), a)), paramodulation.sup(Eqn(G(F(a), b), a), Eqn(F(a), b)).map(_._1))
    // Nothing rewrites into a variable, and h(r) yields nothing for r + 1 ≈ 1.
    assertEquals(Nil, paramodulation.topPara(x, Eqn(F(a), b)))
    assertEquals(Nil, paramodulation.para(PFunTerm(h, List(r)), Eqn(PFunTerm(SumOpReal, List(r, one)), one)))
  }

  @Test def quantifiedFormulas(): Unit = {
    val lit = Lit(true, Eqn(G(x, y), a))
    val q = QuantForm(Forall, List(x), lit)
    // vars gives only the free variables, leaving out the bound X.
    assertEquals(Set(y), q.vars)
    val q2 = q.applySubst(Subst(x -> b, y -> a)).asInstanceOf[QuantForm]
    // applySubst renames the bound X to a fresh variable instead of applying X ↦ b, while Y
    // becomes a.
    assertNotEquals(x, q2.xs.head)
    assertEquals(Lit(true, Eqn(G(q2.xs.head, a), a)), q2.f)
    assertEquals("(∀ X:S g(X, Y) ≈ a)", q.toString)
    assertEquals(Exists, Forall.dual)
  }

  @Test def polyOpAndSkolemElements(): Unit = {
    val p = new PolyOp(FG, "g", Arity2((S, S) -> S))
    // A PolyOp equals an Operator that shares its name though kind and arity differ, but not f.
    assertTrue(p == Operator(BG, "g", Arity0(RealSort)) && p != f)
    // sortCheck accepts S arguments, variables included, and rejects the real r.
    assertTrue(p.sortCheck(List(a, x)) && !p.sortCheck(List(a, r)))
    val e = S.someSkolemElement
    assertEquals((S, "#eS", Set(e)), (e.sort, e.toString, e.symConsts))
  }

  @Test def linearRealArithmetic(): Unit = {
    val sig = addStandardOperators(Signature.empty)
    // The standard operators bring one real sort and nine operators.
    assertEquals((Set(RealSort), 9), (sig.sorts, sig.operators.size))
    val less = Lit(true, Eqn(PFunTerm(LessOpReal, List(PFunTerm(SumOpReal, List(r, one)), ZeroReal)), TT))
    assertTrue(isLFA(less))
    assertFalse(isLFA(Lit(true, Eqn(PFunTerm(h, List(r)), one))))
    assertEquals("0.5", DomElemReal(util.Rat(1, 2)).toString)
    assertEquals("((r + 1.0) < 0.0)", less.toString)
  }
}
