package datastructures

import Relationship._

object Constraint {
  def apply(i: Int, rel: Relationship, rhs: Polynomial) = new Constraint(Polynomial(i), rel, rhs)
  def apply(lhs: Polynomial, rel: Relationship, i: Int) = new Constraint(lhs, rel, Polynomial(i))
  def apply(lhs: Polynomial, rel: Relationship, r: Rational) = new Constraint(lhs, rel, Polynomial(List(), r))
}

// represents a constraint which exists in a Linear Programme
case class Constraint(a: Polynomial, rel: Relationship, b: Polynomial) {

  // get all variables in the constraint
  lazy val vars = a.vars ::: b.vars

  // get the slack variable of this constraint
  // if one does not exist, return None
  def slackVar: Option[String] = {
    // vars joins both sides and may repeat names; the first name with the slack prefix is
    // returned.
    vars.filter(_.startsWith("#slack_")) match {
      case h::t => Some(h)
      case _ => None
    }
  }

  // replace all variables with feasible symbols
  def replaceVars: Constraint = Constraint(a.replaceVars, rel, b.replaceVars)

  // remove the given variables from the constraint
  def removeMonomials(vars: List[String]) = {
    val newLhs = Polynomial(a.ms filter (x => !vars.contains(x.variable)))
    Constraint(newLhs, rel, b)
  }

  // invert the constraint
  def inverse = if (this.rel == Eq) {
    Constraint(a.inverse, Eq, b.inverse)
  } else {
    throw new CustomException(s"Cannot invert non-equality constraint: ${this.toString}")
  }

  def sat(varMap: Map[String, SymNum]) = rel match {
    case Leq => a.eval(varMap) <= b.eval(varMap)
    case Geq => a.eval(varMap) >= b.eval(varMap)
    case Eq => a.eval(varMap) == b.eval(varMap)
    case Lt => a.eval(varMap) < b.eval(varMap)
    case Gt => a.eval(varMap) > b.eval(varMap)
  }

  // get coefficient of the given variable, either from lhs or rhs
  def coeff(varName: String): SymNum = (a.coeff(varName), b.coeff(varName)) match {
    // A zero lhs coefficient falls through to the rhs one; nonzero on both sides yields 0.
    case (SymInt(0), rc) => rc
    case (lc, SymInt(0)) => lc
    case _ => SymNum(0)
  }

  // invert the constraint if the RHS is a negative constant
  def rmNegRHS = if (b.isConstant && b.k < 0) this.inverse else this

  // insert the given slack variable into the constraint
  def insertSlackVar(slackVar: String): Constraint = rel match {
    // c <= expr becomes expr - s = c; e.g. 3 <= x gives x - s = 3.
    case Leq if a.isConstant => {
      Constraint(b.addMonomial(Monomial(slackVar, -1)), Eq, a).rmNegRHS
    }
    // expr <= c becomes expr + s = c; e.g. x <= 5 gives x + s = 5.
    case Leq if b.isConstant => {
      Constraint(a.addMonomial(Monomial(slackVar)), Eq, b).rmNegRHS
    }
    case Geq if a.isConstant => {
      Constraint(b.addMonomial(Monomial(slackVar)), Eq, a).rmNegRHS
    }
    case Geq if b.isConstant => {
      Constraint(a.addMonomial(Monomial(slackVar, -1)), Eq, b).rmNegRHS
    }
    // Lt, Gt and constraints with no constant side are rejected.
    case Eq => this.rmNegRHS
    case _ => throw new CustomException(s"Normalisation failed due to unexpected constraint format: ${this.toString}")
  }

  // combine all constants on the constant side
  def remConstants: Constraint = {
    if (a.isConstant) {
      // The constant is folded onto the constant side; e.g. 5 <= x + 2 gives 3 <= x.
      Constraint(new Polynomial(a.ms, a.k - b.k), rel, Polynomial(b.ms))
    } else if (b.isConstant) {
      Constraint(Polynomial(a.ms), rel, new Polynomial(b.ms, b.k - a.k))
    } else {
      throw new CustomException(s"Normalisation failed due to unexpected constraint format: ${this.toString}")
    }
  }

  // for an equality with a non-integer constant rhs, build a cut constraint
  // from both sides with their integer parts dropped; None if no terms remain
  def getCut = {
    // Predef.assume throws an AssertionError when the precondition fails.
    assume(rel == Eq && b.isConstant && !b.k.isInt)
    val newLhs = a.dropIntegers
    if(newLhs.isEmpty) None
    else Some(Constraint(newLhs, Geq, b.dropIntegers))
  }

  override def toString = a.toString + " " + rel.toString + " " + b.toString

}
