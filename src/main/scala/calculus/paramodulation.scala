package calculus

import datastructures.{Eqn, Lit}
import fol.Signature.OSort
import fol.{PFunTerm, Subst, Term}

object paramodulation {

  /**
   * Top-paramodulation of terms.
    *
    * @param into Term to paramodulate with into
   * @param pm Equation to paramodulate with
   * @return List of triples `(term, subst, sigma)` where `term` is the
   *         result of paramodulating `into` at the top position using
   *         the equation `pm`, renamed by `sigma`, under the unifier `subst`.
   */
  def topPara(into : Term, pm : Eqn) : List[(Term, Subst, Subst)] = {
    // Results are prepended, so a right-to-left match ends up ahead of a left-to-right one.
    var res = List[(Term, Subst, Subst)]()

    // Variable positions are never paramodulated into, so a variable yields an empty list.
    if (!into.isVar) {
      // Variables of pm are renamed apart first so shared names with into cannot be bound together
      // by the unifier.
      val sigma = Term.mkRenaming(pm.vars)
      val pmm = sigma(pm)

      if (!pmm.lhs.isPureBG) {
        val sOpt = into mgu pmm.lhs

        sOpt match {
          case None => ()
          case Some(subst) => {
            // An ordered equation is rewritten left to right unconditionally; otherwise only when
            // the instantiated rhs is not greater or equal to the lhs.
            if (pmm.isOrdered || !subst(pmm.rhs).geq(subst(pmm.lhs)))
              res = (pmm.rhs, subst, sigma) :: res
          }
        }
      }

      // Unordered equations may also be used right to left, under the mirrored ordering check.
      if (!pmm.isOrdered && !pmm.rhs.isPureBG) {
        val sOpt = into mgu pmm.rhs
        sOpt match {
          case None => ()
          case Some(subst) => {
            if (!subst(pmm.lhs).geq(subst(pmm.rhs)))
              res = (pmm.lhs, subst, sigma) :: res
          }
        }
      }
    }

    res
  }

  /**
   * (Top- and non-top) paramodulation of terms.
    *
    * @param into Term to paramodulate with into
   * @param pm Equation to paramodulate with
   * @return List of triples `(term, subst, sigma)` where `term` is the
   *         result of paramodulating `into` using the equation `pm`,
   *         renamed by `sigma`, under the unifier `subst`.
   */
  def para(into : Term, pm : Eqn) : List[(Term, Subst, Subst)] = {

    /**
     * Paramodulation within a list of terms.
     * The return value consists of triples (l, subst, sigma), where l is
     * the list of terms with one of its elements paramodulated, subst is
     * the unifier and sigma the renaming of the equation.
     */
    def paraList(l : List[Term], withEqn : Eqn)
                        : List[(List[Term], Subst, Subst)] = l match {

      case Nil => List()

      case hd :: tl => {
        // Positions in the tail are listed before the head position, giving left-to-right order
        // reversed.
        for ((l1, subst, sigma) <- paraList(tl, withEqn))
        yield (hd :: l1, subst, sigma)
      } ::: (
        for ((s1, subst, sigma) <- hd para withEqn)
        yield (s1 :: tl, subst, sigma)
        )

    }

    /**
     * Paramodulate with one of the immediate subterms of a term
     */
    def argsPara(t : Term, withEqn : Eqn)
    : List[(Term, Subst, Subst)] = {

      if (withEqn.sort == OSort) {
        // no point in rewriting over sort O
        List()
      } else t match {
        case PFunTerm(sym, argList) =>
          for ((l1, subst, sigma) <- paraList(argList, withEqn))
            yield (PFunTerm(sym, l1), subst, sigma)
        case _ => List()
      }

    }

    // Top-position results come before those from argument positions.
    topPara(into, pm) ::: argsPara(into, pm)
  }

  /**
   * Superposition into an equation.
    *
   * @param into The equation to paramodulate into
   * @param pm The equation to paramodulate with
   * @return List of triples `(eqn, subst, sigma)` where `eqn` is the
   *         result of paramodulating into one side of `into` using `pm`,
   *         renamed by `sigma`, under the unifier `subst`
   */
  def sup(into : Eqn, pm : Eqn) : List[(Eqn, Subst, Subst)] =
    (for ((s, subst, sigma) <- into.lhs.para(pm)
          if into.isOrdered || !subst(into.rhs).geq(subst(into.lhs)))
     yield (Eqn(s, into.rhs), subst, sigma)) :::
    (if (into.isOrdered) List()
     else for ((s, subst, sigma) <- into.rhs.para(pm)
               if !subst(into.lhs).geq(subst(into.rhs)))
          yield (Eqn(into.lhs, s), subst, sigma))

  /**
    * Superposition into a literal.
    *
    * @param into The literal to paramodulate into
    * @param pm The equation to paramodulate with
    * @return List of triples `(lit, subst, sigma)` where `lit` is the
    *         result of paramodulating into the equation of `into` using
    *         `pm`, renamed by `sigma`, under the unifier `subst`
    */
  def sup(into : Lit, pm : Eqn) : List[(Lit, Subst, Subst)] =
    // The literal keeps its polarity; only its equation is rewritten.
    for ((eqn, subst, sigma) <- sup(into.eqn, pm))
     yield (Lit(into.isPositive, eqn), subst, sigma)

}
