package fol

/**
 * Knuth-Bendix order: every symbol and variable weighs 1; precedence puts domain elements below
 * TT, TT below the other BG operators, those below FG operators, then orders by arity and name.
 */
object KBO {
  val funWeight = 1

  private def precedence(t: FunTerm): (Int, Int, String) = (t match {
    case _: DomElem[_] => 0
    case Signature.TT => 1
    case _ => if (t.op.kind == BG) 2 else 3
  }, t.args.length, t.op.name)

  def gtr(s: Term, t: Term): Boolean =
    s != t && t.varsCnt.forall((x, n) => s.varsCnt.getOrElse(x, 0) >= n) &&
    (s.weightForKBO > t.weightForKBO || s.weightForKBO == t.weightForKBO && ((s, t) match {
      case (f: FunTerm, g: FunTerm) =>
        val c = Ordering[(Int, Int, String)].compare(precedence(f), precedence(g))
        c > 0 || c == 0 && f.op == g.op &&
          f.args.zip(g.args).find((a, b) => a != b).exists((a, b) => gtr(a, b))
      case _ => false
    }))
}
