package fol

/**
 * Proper functional term
 *
 * @param op   Top operator
 * @param args Arguments
 */
case class PFunTerm(op: Operator, override val args: List[Term])
    extends FunTerm {

  // Non-empty args keep the max in depth defined; the message block only runs, and prints, when
  // the check fails.
  require(!args.isEmpty, { println("Attempt to construct a PFunTerm without arguments") })

  /**
   * Applying a substitution to this term
   *
   * @param sigma Substitution
   * @return Resulting term
   */
  def applySubst(sigma: Subst): PFunTerm = PFunTerm(op, sigma(args))

  // Getting myself of the correct PFunTerm type.
  def thisterm = this

  def thisiterator = new Iterator[Term] {
    var gotit = false
    def next() = { gotit = true; thisterm }
    def hasNext = !gotit
  }

  val varsCnt: Map[Var, Int] = Term.varsCnt(args)
  val vars: Set[Var] = varsCnt.keySet

  /**
   * The weight of this term
   */
  val weightForKBO: Int = {
    args.foldLeft(KBO.funWeight)((i: Int, t: Term) => i + t.weightForKBO)
  }

  val symConsts: Set[SymConst] = {
    Term.symConsts(args)
  }

  def subterms: Iterator[Term] = (args foldLeft (thisiterator: Iterator[Term]))(_ ++ _.subterms)
  
  /**
   * Positions are 0-based argument index paths; this term sits at the empty path.
   */
  def subtermsWithPos : List[(Term,List[Int])] = (thisterm, List()) :: (args zip (0 until args.length)).flatMap{
    case (t,i) => for (x <- t.subtermsWithPos) yield (x._1, i :: x._2)
  }

  val depth: Int = args.map(_.depth).max + 1

  /**
   * Minimal non background sort subterms of a FG term
   */
  lazy val minBSFGTerms: Set[Term] = {
    val set = Term.minBSFGTerms(args)
    
    if (op.kind != FG)
      set
    else if (sort.kind == BG && set.isEmpty)
      Set(this)
    else
      set
  }

}
