package datastructures

import fol._

/**
 * A disjunction of literals. idxRelevant holds the decision levels it depends on; age grows with
 * each derivation step.
 */
case class Clause(lits: List[Lit], idxRelevant: Set[Int], age: Int) {
  def apply(i: Int): Lit = lits(i)
  def length = lits.length
  def isEmpty = lits.isEmpty
  def isUnitClause = length == 1
  def isBG = lits.forall(_.isBG)
  def isPureBG = lits.forall(_.eqn.isPureBG)

  // weight for the queue of new clauses
  lazy val weight: Int = lits.map(l => l.eqn.lhs.weightForKBO + l.eqn.rhs.weightForKBO).sum

  // a positive t ≈ t, or a literal with its complement
  def isTautology: Boolean =
    lits.exists(l => (l.isPositive && l.eqn.lhs == l.eqn.rhs) || lits.contains(Lit(!l.isPositive, l.eqn)))

  // one substitution maps every literal into d
  def subsumes(d: Clause): Boolean = {
    def extend(ls: List[Lit], sigma: Subst): Boolean = ls match {
      case List() => true
      case l :: rest => d.lits.exists(dl => l.matchers(dl, List(sigma)).exists(extend(rest, _)))
    }
    extend(lits, Subst.empty)
  }

  def simplify(cls: Iterable[Clause]): List[Clause] = simplifyWithStatus(cls)._1
  def simplifyWithStatus(cls: Iterable[Clause]): (List[Clause], Boolean) = calculus.simplification.simplifyWithStatus(this, cls)
  def simplifyTrivial: List[Clause] = calculus.simplification.simplifyTrivial(this)

  /**
   * Removes a literal x ≉ t (x a variable not in t) and puts t for x, when t is pure BG; with b
   * also when t is not and x is a GenVar.
   */
  def unabstract(b: Boolean): Clause = {
    def binding(l: Lit): Option[(Var, Term)] =
      List((l.eqn.lhs, l.eqn.rhs), (l.eqn.rhs, l.eqn.lhs)).collectFirst {
        case (x: Var, t) if !l.isPositive && !x.occursIn(t) && (t.isPureBG || (b && x.isInstanceOf[GenVar])) => (x, t)
      }
    lits.find(binding(_).isDefined) match {
      case Some(l) =>
        val sigma = Subst(binding(l).get)
        Clause(lits.filter(_ != l).map(_.applySubst(sigma)), idxRelevant, age).unabstract(b)
      case None => this
    }
  }

  /**
   * Replaces a non-variable pure BG term other than a domain element directly under an FG
   * operator by a fresh AbstVar x, and a BG-sorted term with an FG top operator directly under a
   * BG operator by a fresh GenVar X, adding x ≉ t or X ≉ t.
   */
  def weakAbstract: Clause = {
    var added = List[Lit]()
    def abstracted(x: Var, t: Term): Term = { added ::= Lit(false, Eqn(x, t)); x }
    def walk(t: Term): Term = t match {
      case PFunTerm(op, args) => PFunTerm(op, args.map(walk).map {
        case s: FunTerm if op.kind == FG && s.isPureBG && !s.isInstanceOf[DomElem[_]] =>
          abstracted(AbstVar("x", Term.counter.next, s.sort), s)
        case s: FunTerm if op.kind == BG && s.sort.kind == BG && s.op.kind == FG =>
          abstracted(GenVar("X", Term.counter.next, s.sort), s)
        case s => s
      })
      case _ => t
    }
    def walkLit(l: Lit) = Lit(l.isPositive, Eqn(walk(l.eqn.lhs), walk(l.eqn.rhs)))
    val main = lits.map(walkLit)
    var result = List[Lit]()
    // the added literals are abstracted in their turn
    while (added.nonEmpty) {
      val l = added.head
      added = added.tail
      result ::= walkLit(l)
    }
    if (result.isEmpty) this else Clause(result.reverse ::: main, idxRelevant, age)
  }

  override def toString = if (isEmpty) "□" else lits.mkString(" ∨ ")
}
