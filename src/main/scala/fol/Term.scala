package fol

import Signature.OSort

abstract class Term extends Expression[Term] {
  def sort: Sort
  def isVar: Boolean = false
  def depth: Int
  def weightForKBO: Int
  def varsCnt: Map[Var, Int]
  def subterms: Iterator[Term]
  // positions are 0-based argument index paths
  def subtermsWithPos: List[(Term, List[Int])]
  // minimal subterms of BG sort with an FG top operator
  def minBSFGTerms: Set[Term]

  def sorts: Set[Sort] = subterms.map(_.sort).toSet - OSort
  def operators: Set[Operator] = subterms.collect { case t: PFunTerm => t.op }.toSet
  lazy val kind: Kind =
    if (subterms.forall { case t: FunTerm => t.op.kind == BG; case _ => true } && sorts.forall(_.kind == BG)) BG
    else FG
  // no FG operator and no general variable
  lazy val isPureBG: Boolean =
    subterms.forall { case t: FunTerm => t.op.kind == BG; case t: GenVar => false; case _ => true }

  def mgu(t: Term): Option[Subst] =
    try Some(unification.unify(this, t)) catch { case unification.UnifyFail => None }

  def matchers(t: Term): List[Subst] =
    try List(unification.matchTo(this, t, Subst.empty)) catch { case unification.MatchFail => Nil }

  def gtr(t: Term): Boolean = KBO.gtr(this, t)
  def geq(t: Term): Boolean = this == t || gtr(t)

  def para(eqn: datastructures.Eqn) = calculus.paramodulation.para(this, eqn)
}

object Term {
  val counter = new util.Counter

  // each variable to a fresh one of the same class and sort
  def mkRenaming(vars: Iterable[Var]): Subst = Subst(vars.toList.map {
    case x @ AbstVar(name, _, sort) => x -> AbstVar(name, counter.next, sort)
    case x @ GenVar(name, _, sort) => x -> GenVar(name, counter.next, sort)
  }: _*)

  def varsCnt(ts: List[Term]): Map[Var, Int] =
    ts.flatMap(_.varsCnt).groupMapReduce(_._1)(_._2)(_ + _)
  def symConsts(ts: List[Term]): Set[SymConst] = ts.flatMap(_.symConsts).toSet
  def minBSFGTerms(ts: List[Term]): Set[Term] = ts.flatMap(_.minBSFGTerms).toSet
}

extension (ts: List[Term]) def sorts: List[Sort] = ts.map(_.sort)

// a variable or a symbolic constant: the unknowns of the background solver
trait VarOrSymConst extends Term

abstract class Var extends VarOrSymConst {
  val name: String
  val number: Int
  override def isVar = true
  def applySubst(sigma: Subst): Term = sigma.bindings.getOrElse(this, this)
  def occursIn(t: Term): Boolean = t.vars contains this
  def depth = 0
  def weightForKBO = KBO.funWeight
  def varsCnt = Map(this -> 1)
  def vars = Set(this)
  def symConsts = Set()
  def subterms = Iterator(this)
  def subtermsWithPos = List((this, List()))
  def minBSFGTerms = Set()
  def toStringWithSort = toString + ":" + sort
  override def toString = if (number == 0) name else name + "_" + number
}

// ranges over background values; pure BG
case class AbstVar(name: String, number: Int, sort: Sort) extends Var

// ranges over all terms of its sort
case class GenVar(name: String, number: Int, sort: Sort) extends Var

abstract class FunTerm extends Term {
  def op: Operator
  def args: List[Term]
  def sort = op.arity.resSort
  override def toString = op.formatFn(args)
}

object FunTerm {
  def unapply(t: FunTerm): Some[(Operator, List[Term])] = Some((t.op, t.args))
}

abstract class Const extends FunTerm {
  def args = List()
  def applySubst(sigma: Subst): Term = this
  def depth = 0
  def weightForKBO = KBO.funWeight
  def varsCnt = Map()
  def vars = Set()
  def symConsts: Set[SymConst] = Set()
  def subterms = Iterator(this)
  def subtermsWithPos = List((this, List()))
  // a constant of FG operator and BG sort is its own minimal BG-sorted FG term
  def minBSFGTerms: Set[Term] = if (op.kind == FG && sort.kind == BG) Set(this) else Set()
}

// a symbolic constant
case class SymConst(op: Operator) extends Const with VarOrSymConst {
  override def symConsts = Set(this)
}

// a value of the background domain
abstract class DomElem[T] extends Const {
  val value: T
}

// function terms that are not domain elements
object NonDomElemFunTerm {
  def unapply(t: Term): Option[(Operator, List[Term])] = t match {
    case t: PFunTerm => Some((t.op, t.args))
    case t: SymConst => Some((t.op, List()))
    case _ => None
  }
  def apply(op: Operator, args: List[Term]): FunTerm = if (args.isEmpty) SymConst(op) else PFunTerm(op, args)
}
