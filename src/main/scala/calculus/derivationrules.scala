package calculus

import datastructures.{Clause, Eqn, Lit}
import fol._
import util.stats
import scala.collection.mutable

/**
 * The inference rules. A derived clause takes the union of its premises' idxRelevant and the
 * greater age plus one.
 */
object derivationrules {

  private def derived(lits: List[Lit], sigma: Subst, premises: Clause*) =
    Clause(lits.map(_.applySubst(sigma)), premises.map(_.idxRelevant).reduce(_ ++ _), premises.map(_.age).max + 1)

  // both sides of an equation as (s, t), only lhs first when it is ordered
  private def orientations(e: Eqn) = if (e.isOrdered) List((e.lhs, e.rhs)) else List((e.lhs, e.rhs), (e.rhs, e.lhs))

  // for a negative s ≉ t with s, t unifiable: (cl − that literal)σ
  def infRef(cl: Clause): List[Clause] =
    for (l <- cl.lits if !l.isPositive; sigma <- l.eqn.lhs mgu l.eqn.rhs) yield {
      stats.nrInfRef += 1
      derived(cl.lits.filter(_ ne l), sigma, cl)
    }

  // for positive s ≈ t, s' ≈ t' with σ = mgu(s, s') and tσ not ≥ sσ: (t ≉ t' ∨ s' ≈ t' ∨ rest)σ
  def infFact(cl: Clause): List[Clause] =
    for (i <- cl.lits.indices.toList; j <- cl.lits.indices if i != j && cl(i).isPositive && cl(j).isPositive;
         (s, t) <- orientations(cl(i).eqn); (s1, t1) <- orientations(cl(j).eqn);
         sigma <- s mgu s1 if !sigma(t).geq(sigma(s))) yield {
      stats.nrInfFact += 1
      derived(Lit(false, Eqn(t, t1)) :: cl.lits.filter(_ ne cl(i)), sigma, cl)
    }

  // each positive literal of from, renamed apart, into each literal of into
  def infPara(from: Clause, into: Clause): List[Clause] = {
    val renaming = Term.mkRenaming(from.lits.flatMap(_.vars).toSet)
    val fromLits = from.lits.map(_.applySubst(renaming))
    for (pm <- fromLits if pm.isPositive; l <- into.lits; (l1, sigma, rho) <- paramodulation.sup(l, pm.eqn)) yield {
      stats.nrInfPara += 1
      derived(l1 :: into.lits.filter(_ ne l) ::: fromLits.filter(_ ne pm).map(_.applySubst(rho)), sigma, from, into)
    }
  }

  // the constant defined for each term
  private val definitions = mutable.Map[Term, SymConst]()

  private def replace(t: Term, old: Term, by: Term): Term = t match {
    case _ if t == old => by
    case PFunTerm(op, args) => PFunTerm(op, args.map(replace(_, old, by)))
    case _ => t
  }

  // for a ground t of the minimal BG-sorted FG terms: (t ≈ α, cl with α for t), α a new BG constant
  def infDefine(cl: Clause): Option[(Clause, Clause)] =
    Term.minBSFGTerms(cl.lits.flatMap(l => List(l.eqn.lhs, l.eqn.rhs))).find(_.vars.isEmpty) match {
      case Some(t) if !(cl.isUnitClause && cl(0).isPositive && definitions.get(t).exists(cl(0).eqn == Eqn(t, _))) =>
        val alpha = definitions.getOrElseUpdate(t, SymConst(Operator(BG, "α" + (definitions.size + 1), Arity0(t.sort))))
        stats.nrInfDefine += 1
        Some((Clause(List(Lit(true, Eqn(t, alpha))), cl.idxRelevant, cl.age + 1),
          Clause(cl.lits.map(l => Lit(l.isPositive, Eqn(replace(l.eqn.lhs, t, alpha), replace(l.eqn.rhs, t, alpha)))),
            cl.idxRelevant, cl.age + 1)))
      case _ => None
    }

  /**
   * A non-BG clause whose literals fall into parts that share no variables: the first part with
   * idxRelevant + level, and the function giving the rest with cl.idxRelevant plus the given set.
   */
  def infSplit(cl: Clause, level: Int): Option[(Clause, Set[Int] => List[Clause])] =
    if (cl.isBG || cl.length < 2) None
    else {
      var (part, rest) = (List(cl(0)), cl.lits.tail)
      def shares(l: Lit) = part.exists(p => (l.vars intersect p.vars).nonEmpty)
      while (rest.exists(shares)) {
        val (joined, others) = rest.partition(shares)
        part = part ::: joined
        rest = others
      }
      if (rest.isEmpty) None
      else {
        stats.nrInfSplit += 1
        Some((Clause(part, cl.idxRelevant + level, cl.age), (idx: Set[Int]) => List(Clause(rest, cl.idxRelevant ++ idx, cl.age))))
      }
    }
}
