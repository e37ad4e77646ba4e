package fol

object unification {

  case object UnifyFail extends Exception
  case object MatchFail extends Exception

  /*
  Unification: AbstVar and GenVar can both be replaced.

  Rules:
  (Reflexivity) Unify(t, t) = Id
  (Orient) Unify(t, x) = Unify(x, t)
  (Decompose) Unify(f(s1, ..., sn), f(t1, ..., tn)) = Unify(s1, t1) Unify(s2, t2) ... Unify(sn, tn)
  (VarA) Unify(x, t) = x |-> t  (if t pure BG term and x not occur in t)
  (VarG) Unify(Y, t) = Y |-> t  (if Y not occur in t)
   */
  def unify(s: Term, t: Term): Subst = {
    if (s.sort != t.sort) throw UnifyFail
    else (s, t) match {
      case (x: AbstVar, y: AbstVar) => if (x == y) Subst.empty else Subst(x -> y)
      case (x: GenVar, y: GenVar) => if (x == y) Subst.empty else Subst(x -> y)
      // A GenVar paired with an AbstVar is always the one bound, so an AbstVar never maps to a
      // GenVar here.
      case (x: GenVar, y: AbstVar) => Subst(x -> y)
      case (x: AbstVar, y: GenVar) => Subst(y -> x)
      // An AbstVar may take only a pure BG term, and only if it does not occur in that term.
      case (x: AbstVar, f: FunTerm) => if (f.isPureBG && !x.occursIn(f)) Subst(x -> f) else throw UnifyFail
      case (x: GenVar, f: FunTerm) => if (x.occursIn(f)) throw UnifyFail else Subst(x -> f)
      // Swap the arguments so the variable cases above handle a term against a variable.
      case (f: FunTerm, x: Var) => unify(x, f)
      case (f1: FunTerm, f2: FunTerm) => {
        // unifies the arguments pairwise, applying the bindings found so far
        def unifyList(l1: List[Term], l2: List[Term]): Subst = {
          var rest1 = l1
          var rest2 = l2
          var sigma = Subst.empty
          while (!rest1.isEmpty) {
            // Apply the bindings found so far to both heads so that a repeated variable stays
            // consistent. For example, unifying f(x, x) with f(a, b) binds x to a, and the second
            // pair then becomes a against b, which fails.
            sigma = sigma ++ unify(sigma(rest1.head), sigma(rest2.head))
            rest1 = rest1.tail
            rest2 = rest2.tail
          }
          sigma
        }
        val (op1, l1, op2, l2) = (f1, f2) match {
          case (FunTerm(op1, l1), FunTerm(op2, l2)) => (op1, l1, op2, l2)
        }
        if (op1 == op2) unifyList(l1, l2)
        else throw UnifyFail
      }
    }
  }

  /*
  Matching:
    Match(s, t) = σ      if dom(σ) belongs to FV(s) and σs = t
    Match(s, t) = fail   otherwise

  Rules:
  (Bound) Match(x, t) = σ             if σx = t
                        fail          otherwise
  (VarA) Match(x, t) = σ[x |-> t]     if t pure BG term
                       fail           otherwise
  (VarG) Match(X, t) = σ[X |-> t]
  (Decompose) Match(f(s1, ..., sn), f(t1, ..., tm)) = Match(s1, t1) ∧ ... ∧ Match(sn, tn)     if n = m
                                                       fail      otherwise
  (Conflict1) Match(f(s1, ..., sn), x) = fail
  (Conflict2) Match(f(s1, ..., sn), g(t1, ..., tm)) = fail if f ≠ g

  The Matching algorithm returns a substitution that may contain variable assignments in the form (AbstVar -> GenVar).
  Any such assignment should be interpreted as if the AbstVar actually refers to a constant symbol c_AbstVar,
  then a substitution is formed by replacing all occurrences of the GenVar with that constant.
   */
  def matchTo(s: Term, t: Term, sigma: Subst): Subst = {
    if (t.sort != s.sort) throw MatchFail
    else (s, t) match {
      case (v: Var, e: Term) =>
        if (sigma.actsOn(v)) {
          // A variable that is already bound must map to exactly e. This is how f(x, x) rejects
          // f(a, b).
          if (sigma(v) != e) throw MatchFail else sigma
        } else v match {
          case _: AbstVar =>
            if (e.isPureBG) sigma + (v -> e)
            else throw MatchFail
          case _: GenVar => sigma + (v -> e)
        }
      // Only variables of s get bound, so a function term in s can never match a variable in t.
      case (_: FunTerm, _: Var) => throw MatchFail
      case (f1: FunTerm, f2: FunTerm) => {
        // matches the arguments pairwise, threading the substitution through
        def matchToList(l1: List[Term], l2: List[Term], sigma: Subst): Subst = {
          var rest1 = l1
          var rest2 = l2
          var acc = sigma
          while (!rest1.isEmpty) {
            acc = matchTo(rest1.head, rest2.head, acc)
            rest1 = rest1.tail
            rest2 = rest2.tail
          }
          acc
        }
        val (op1, l1, op2, l2) = (f1, f2) match {
          case (FunTerm(op1, l1), FunTerm(op2, l2)) => (op1, l1, op2, l2)
        }
        // matchToList walks both lists in step, so the arity check has to come first.
        if (op1 == op2 && l1.length == l2.length) matchToList(l1, l2, sigma)
        else throw MatchFail
      }
    }
  }
}
