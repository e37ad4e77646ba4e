package calculus

import datastructures._
import scala.collection.mutable

/** Manage clause state: two sets, new and old.
  */
class State(initClauses: List[Clause], sosClauses: List[Clause]) {

  /* CLOSE indicates a contradiction depending on the given decision
   * levels; CONTINUE indicates that the state has been changed and
   * derivation operations should continue. Both are caught in derive.*/
  case class CLOSE(idxRelevant: Set[Int]) extends Exception
  case object CONTINUE extends Exception

  /* New clauses are kept in a priority queue.*/
  var neu = new PQClauseSet
  var old = new ListClauseSet

  /** Information about decision levels for backtracking */

  class StateInfo(val neu: PQClauseSet, val old: ListClauseSet)

  case class decisionLevelInfo(
    rightClausesFn: Set[Int] => List[Clause],
    stateInfo: StateInfo
  )

  var decisionLevels = new mutable.ArrayBuffer[decisionLevelInfo]

  // Add to set of old clauses
  old.add(sosClauses)

  /** Managing new and old clauses */

  /** Add the simplified clause to neu; throw CLOSE on an empty result if throwCLOSEOnEmpty.  */
  def addToNeu(cl: Clause, throwCLOSEOnEmpty: Boolean = true): Unit = {
    val simplified =
      if (util.flags.loop.value=="otter")
        cl simplify (old.clauses ++ neu.clauses) flatMap (_.simplifyTrivial)
      else
        cl.simplifyTrivial

    if (throwCLOSEOnEmpty) simplified.find(_.isEmpty) match {
      case Some(emptyCl) => throw CLOSE(emptyCl.idxRelevant)
      case None =>
    }
    neu add simplified
  }

  /** Add clause to old, with optional backward simplification (moving
    * simplified clauses from old to neu), background consistency
    * check, and generating inferences. */
  def addToOld(cl: Clause): Unit = {
    import util.stats

    if (util.flags.bs.value) {
      val oldNew = new ListClauseSet()
      // Old clauses changed by cl go back to neu for reprocessing; unchanged ones stay. This runs
      // before cl joins old, so cl never simplifies itself.
      old.clauses map (c => (c, c simplifyWithStatus List(cl))) foreach {
        case (c, (simplified, modified)) =>
          if (modified) // c modified by cl
            simplified flatMap (_.simplifyTrivial) foreach (c => addToNeu(c))
          else oldNew add simplified
      }
      old = oldNew
    }

    old add cl
    if (cl.isBG) {
      if (obbelia.solver canClose cl) {
        val bgClauses = old.clauses filter (c => c.isBG && (obbelia.solver canClose c))
        stats.nrBGSolverCalls += 1
        if (!obbelia.solver.isConsistent(bgClauses)) {
          var idxRel = Set[Int]()
          bgClauses foreach (c => idxRel ++= c.idxRelevant)
          if (util.debug) {
            println("BG Clause " + cl + " is inconsistent with BG clauses ")
            old.show()
          }
          throw CLOSE(idxRel)
        }
      } else {
        (obbelia.solver QEFinal cl) foreach (addToNeu(_))
      }
    }

    if (!cl.isPureBG) {
      singlePremiseInferences(cl) foreach (addToNeu(_))

      // old already holds cl, so cl is also paramodulated with itself.
      clausalInferences(old, cl) foreach (addToNeu(_))
    }
  }

  /** Single premise inferences, performed exhaustively and eagerly. */
  def singlePremiseInferences(cl: Clause): List[Clause] = {
    import derivationrules._
    import util.debug
    var infResults = List[Clause]()
    for (c <- infRef(cl)) {
      if (debug) println("\n" + c + " by Ref from " + cl)
      infResults = c :: infResults
    }
    for (c <- infFact(cl)) {
      if (debug) println("\n" + c + " by Fact from " + cl)
      infResults = c :: infResults
    }
    infResults
  }

  /** First clause via Para into second clause, for all (first,second) \in (cs x {cl}) \cup ({cl} x cs)*/
  def clausalInferences(cs: ClauseSet, cl: Clause): List[Clause] = {
    import derivationrules._
    import util.debug

    var infResults = List[Clause]()

    for (oldCl <- cs.clauses) {
      for (c <- infPara(oldCl, cl)) {
        if (debug) println("\n" + c + " by Para from " + oldCl + " into " + cl)
        infResults = c :: infResults
      }
    }
    for (oldCl <- cs.clauses) {
      for (c <- infPara(cl, oldCl)) {
        if (debug) println("\n" + c + " by Para from " + cl + " into " + oldCl)
        infResults = c :: infResults
      }
    }
    infResults
  }

  /** Initiate fair derivation. */
  def derive(): State = {
    import derivationrules._
    import util.flags
    import util.logv
    import util.logd
    import util.debug

    // Log a clause, prefixed with the current decision level if any
    def logvClause(clause: Clause): Unit = logv(
      (if (decisionLevels.isEmpty) "" else "[" + decisionLevels.length + "] ")
      + clause
    )

    val weightAgeRatio = flags.weightAgeRatio.value

    // No CLOSE check here because this runs outside the try below, so a throw would not be caught.
    initClauses foreach (addToNeu(_, false))

    var i = 0
    logv("\nProving...")

    while (!neu.isEmpty) {
      try {
        if (debug) show()
        // Takes the lightest clause weightAgeRatio times, then the oldest once; with a ratio of 3
        // the order is light, light, light, old. A ratio of 0 always takes the oldest.
        val selected = if (i < weightAgeRatio) {i = i+1; neu.removeLightest()}
                      else {i = 0; neu.removeOldest()}
        (selected simplify (old.clauses ++ neu.clauses) flatMap (_.simplifyTrivial)) match {
          case List() => logd("Delete tautology " + selected); throw CONTINUE
          case List(simplified) => {
            if (debug && simplified!=selected) println("   " + simplified + " by simplification of " + selected)
            if (simplified.isEmpty) throw CLOSE(simplified.idxRelevant)
            logvClause(simplified)

            infDefine(simplified) match {
              case Some((definition,defined)) => {
                logd("Define on " + simplified + ", giving " + definition + " and " + defined)
                addToNeu(definition)
                addToNeu(defined)
                // Skips addToOld; the derived clauses stand in for the simplified clause.
                throw CONTINUE
              }
              case _ =>
            }

            infSplit(simplified, decisionLevels.length) match {
              case Some((leftClause,splitFn)) => {
                // Snapshot taken before the left clause is added, so backtracking restores the
                // state as it was before the split.
                decisionLevels += decisionLevelInfo(splitFn, new StateInfo(neu.klone(), old.klone()))
                logd("Split with clause " + leftClause)
                addToNeu(leftClause)
                throw CONTINUE
              }
              case _ =>
            }
            addToOld(simplified)
          }
        }
      } catch {
        case CONTINUE =>
        case CLOSE(idxRelevant) => {
          logvClause(Clause(List(), idxRelevant, 0))

          if (idxRelevant.isEmpty) {logv(); throw FAIL}
          // An empty idxRelevant means the contradiction depends on no decision, so there is
          // nothing to backtrack to and the proof attempt fails.
          val maxDecisionLevel = idxRelevant.max
          // Each split is recorded at index decisionLevels.length, so the highest relevant index
          // is the latest decision this contradiction depends on.
          val info = decisionLevels(maxDecisionLevel)
          // Drops that level and every later one; the restored snapshot predates all of them.
          decisionLevels.takeInPlace(maxDecisionLevel)
          neu = info.stateInfo.neu; old = info.stateInfo.old

          if (util.verbose || util.debug)
            util.log("=== Backtrack to level " + maxDecisionLevel + " ===")
          logd("Right clauses are:")
          // The closed level is removed from the set passed on. Adding without the CLOSE check
          // keeps a throw from escaping the handler; an empty clause is caught when it is
          // selected.
          info.rightClausesFn(idxRelevant - maxDecisionLevel) foreach (c => {logd(c); addToNeu(c, false)})

          logd("\nState is now:")
          if (debug) show()
        }
      }
    }
    logv()
    this
  }

  /** show contents */
  def show(): Unit =
  {
    println("======== Clause sets ==================")
    println("                                   new:")
    neu.show()
    println("                                   old:")
    old.show()
    println()
  }

} // class State
