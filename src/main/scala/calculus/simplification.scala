package calculus

import fol._
import datastructures._
import util._

object simplification {
  /**
   * rewrite using the oriented unit clauses
   *
   * @param cl the clause to be simplified
   * @param posUnits unit clauses used for simplification (oriented, positive clauses)
   * @param preprocessing whether the simplification is done during preprocessing
   * @return the simplified clause (or the original one), and whether it was modified 
   */
  def demodulate(cl: Clause, posUnits: Iterable[Clause], preprocessing: Boolean = false): (Clause, Boolean) = {
    var idx: Set[Int] = Set()
    var touched: Boolean = false

    // Only the literal's top-level term gets a bound; subterms pass None and are always rewritten.
    def demodulateT(term: Term, topLevelT: Option[Term]): Term = term match {
      case NonDomElemFunTerm(op, args) =>
        val withArgs = NonDomElemFunTerm(op, args.map(demodulateT(_, None)))
        for (unit <- posUnits; eqn = unit(0).eqn) {
          for (s <- (eqn.lhs matchers withArgs); t = s(eqn.rhs)) {
            // Second condition is to prevent loops, see Paramodulation rule.
            if (preprocessing || topLevelT.isEmpty || (topLevelT.get gtr t)) {
              touched = true
              idx ++= unit.idxRelevant
              stats.nrSimpDemod += 1

              // Any successful rewrite restarts on the rewritten term, so rewriting repeats until
              // no unit applies; the first matching unit wins.
              return demodulateT(t, None)
            }
          }
        }
        withArgs
      case _ => term
    }

    def demodulateL(lit: Lit): Lit =
      // The rhs is bounded by the lhs only for unordered positive equations; negative literals are
      // never bounded.
      Lit(lit.isPositive, Eqn(
        demodulateT(lit.eqn.lhs,
          if (lit.isPositive) Some(lit.eqn.rhs) else None),
        demodulateT(lit.eqn.rhs,
          if (lit.isPositive && !lit.eqn.isOrdered) Some(lit.eqn.lhs) else None)))

    val lits = cl.lits.map(demodulateL)
    // Age is not increased during preprocessing.
    if (touched)
      (Clause(lits, cl.idxRelevant ++ idx, if (preprocessing) cl.age else cl.age + 1), true)
    else (cl, false)
  }

  /**
   * remove positive literals that are matched by a negative unit clause
   *
   * @param cl the clause to be simplified
   * @param negUnits unit clauses used for simplification (negative clauses)
   * @return the simplified clause (or the original one), and whether it was modified 
   */
  def negUnitSimp(cl: Clause, negUnits: Iterable[Clause]): (Clause, Boolean) = {
    var touched: Boolean = false
    var idx: Set[Int] = Set()
    var cRes: List[Lit] = List()

    // Positive literals matched by some negative unit are dropped; the units' idxRelevant is kept
    // in the result.
    for (i <- 0 until cl.length)
      if (cl(i).isPositive)
        negUnits find (c => !((c(0).eqn) matchers (cl(i).eqn)).isEmpty) match {
          case Some(clause) =>
            idx ++= clause.idxRelevant
            touched = true
          case None => cRes ::= cl(i)
        }
      else cRes ::= cl(i)

    // cRes was built by prepending, so it is reversed to keep the original literal order.
    if (touched) {
      stats.nrSimpNegUnit += 1
      (Clause(cRes.reverse, cl.idxRelevant ++ idx, cl.age + 1), true)
    } else
      (cl, false)
  }

  /**
   * Simplify the given clause as much as we can using the background
   * theory simplifier, making sure the result is e- and i- abstracted,
   * check for tautologies, and remove trivial disequality constraints.
   */
  def simplifyTrivial(cl: Clause): List[Clause] = {
    var clause = cl
    var previous = cl
    do {
      previous = clause
      clause = obbelia.simplify(previous.unabstract(false))._1
    } while (clause != previous)
    // Removes duplicate literals and trivial negative literals.
    clause = Clause(clause.lits.toListSet.filterNot(_.isTrivialNeg),
      clause.idxRelevant, clause.age)
    if (clause.isTautology) {
      stats.nrSimpTaut += 1
      List()
    } else {
      List(clause.weakAbstract)
    }
  }

  def simplifyWithStatus(cl: Clause, cls: Iterable[Clause]): (List[Clause], Boolean) = {
    val (clause, posModified) = { // simplify using unit clauses
      val units = cls filter (_.isUnitClause)
      // Only ordered positive unit equations are used as rewrite rules.
      demodulate(cl, units filter (c =>
        c(0).isPositive && c(0).eqn.isOrdered))
    }

    val (negSimplified, negModified) = negUnitSimp(clause, cls filter (c => c.isUnitClause && !c(0).isPositive))
    // An empty list means the clause is deleted.
    val ret = if (cls exists (_ subsumes (negSimplified))) {
      stats.nrSimpSubsume += 1;
      (List(), true)
    } else if (!posModified && !negModified) (List(cl), false)
    else (List(negSimplified.weakAbstract), true)

    if (debug && ret._1 != List(cl)) log("Clause " + cl + " simplifies to " +
      ret._1 + " using " + cls)
    ret
  }

}
