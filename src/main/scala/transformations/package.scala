import datastructures.{Constraint, CustomException, Matrix, Monomial, Polynomial, Relationship, SymNum}

import scala.collection.mutable.ListBuffer

package object transformations {

  /**
   * Rewrites every Lt/Gt as Leq/Geq. With onIntegers the constant moves by 1 (k < x becomes k + 1 <= x);
   * otherwise it gets a symbolic offset of plus or minus 1. One side must be constant, or this
   * throws.
   */
  def rmStrictIneq(list: List[Constraint], onIntegers: Boolean = false): List[Constraint] = {
    def rewrite(lhs: Polynomial, rel: Relationship.Value, rhs: Polynomial, onIntegers:Boolean): List[Constraint] = {
      rel match {
        case Relationship.Geq | Relationship.Leq | Relationship.Eq => List(Constraint(lhs, rel, rhs))
        case Relationship.Lt =>
          if (lhs.isConstant) {
            //Add 1 (if onIntegers) or a symbolic offset to k in lhs
            //e.g. k < x + y => k + 1 <= x + y
            if(onIntegers)return List(Constraint(Polynomial(lhs.ms, lhs.k.value + 1), Relationship.Leq, rhs))
            else return List(Constraint(Polynomial(lhs.ms, SymNum(lhs.k.value,1)), Relationship.Leq, rhs))
          } else if (rhs.isConstant) {
            //Subtract 1 (if onIntegers) or a symbolic offset from k in rhs
            //e.g. x + y < k => x + y <= k - 1
            if(onIntegers)return List(Constraint(lhs, Relationship.Leq, Polynomial(rhs.ms, rhs.k.value - 1)))
            else return List(Constraint(lhs, Relationship.Leq, Polynomial(rhs.ms, SymNum(rhs.k.value, -1))))
          }
          throw new CustomException(s"Removing strict inequalties failed " +
            s"unexpected constraint format: ${Constraint(lhs, rel, rhs).toString}")
        case Relationship.Gt =>
          if (lhs.isConstant) {
            //Subtract 1 (if onIntegers) or a symbolic offset from k in lhs
            //e.g. k > x + y => k - 1 >= x + y
            if(onIntegers)return List(Constraint(Polynomial(lhs.ms, lhs.k.value - 1), Relationship.Geq, rhs))
            else return List(Constraint(Polynomial(lhs.ms, SymNum(lhs.k.value, -1)), Relationship.Geq, rhs))
          } else if (rhs.isConstant) {
            //Add 1 (if onIntegers) or a symbolic offset to k in rhs
            //e.g. x + y > k => x + y >= k + 1
            if(onIntegers)return List(Constraint(lhs, Relationship.Geq, Polynomial(rhs.ms, rhs.k.value + 1)))
            else return List(Constraint(lhs, Relationship.Geq, Polynomial(rhs.ms, SymNum(rhs.k.value, 1))))
          }
          throw new CustomException(s"Removing strict inequalties failed " +
            s"unexpected constraint format: ${Constraint(lhs, rel, rhs).toString}")
        case other => throw new CustomException(s"IMPLEMENT ME: transformation of $other")
      }
    }
    list match {
      case Nil => List.empty
      case Constraint(lhs, rel, rhs)::Nil =>
        rewrite(lhs, rel, rhs,onIntegers)
      // Handles one constraint at a time, so the output keeps the input order.
      case c::tail =>
        rmStrictIneq(List(c),onIntegers):::rmStrictIneq(tail,onIntegers)
    }
  }

  def insertSlackVars(list: List[Constraint]): List[Constraint] = {
    //Fetch max index of slack variable already present
    val indices: List[Int] = list.map(c => c.slackVar match {
      // Slack names look like "#slack_N", and N is the text after the first "_". A name without
      // "_" or with a non-numeric N throws.
      case Some(s) => Some(s.split("_")(1).toInt)
      case None => None
    }).flatten
    var counter: Int = 0
    // New numbering starts after the largest existing index. For example, "#slack_0" and
    // "#slack_3" make the first new slack "#slack_4".
    if(indices.length>0) counter = indices.max +1

    //Insert slack vars into constraints of form.. (where s is slack var)
    // lhs <= rhs; lhs + s = rhs
    // lhs = rhs; lhs + s = rhs --- where s is artificial var !!
    // lhs >= rhs; lhs - s = rhs
    val newCs: ListBuffer[Constraint] = ListBuffer()
    list.foreach(constraint => {
      // Every constraint gets a new slack name, and the counter rises once per constraint, so no
      // two new names repeat.
      newCs += constraint.insertSlackVar("#slack_" + counter)
      counter += 1
    })
    newCs.toList
  }

  //In matrix,  each variable has own column, each cut has own row. I.e. each row = 1 cut... each column = 1 variable
  def toMatrix(list: List[Constraint], map: Map[String, Int]): Matrix = {
    //Map now contains original problem variables (e.g. V(1..2)_(1.._)_(1.._)_(1..2) or whatever), but also slack and artif vars
    def convert(list: List[Constraint]): Array[Array[SymNum]] = {
      list match {
        // An empty list still gives one empty row, not zero rows.
        case Nil => Array(Array[SymNum]())
        case constraint::Nil =>
          // Each row has one column per map entry plus a last column for the RHS constant. A
          // variable missing from the map makes map(s) throw.
          val result = Array.fill[SymNum](map.size + 1)(SymNum(0))
          constraint.vars.foreach(s => result(map(s)) = constraint.coeff(s))

          //Insert RHS value
          if (constraint.a.isConstant) result(result.length-1) = constraint.a.k //Constraint in form k, <=, lhs
          else if (constraint.b.isConstant) result(result.length-1) = constraint.b.k //Constraint in form lhs, <=, k
          else throw new CustomException(s"Normalisation failed due to unexpected constraint format: ${constraint.toString}")
          Array(result)
        case c::tail => convert(List(c)) ++ convert(tail)
      }
    }
    new Matrix(convert(list), map)
  }

  def addArtificialVars(list: List[Constraint]): List[Constraint] = {
    def addVar(polynomial: Polynomial, s: String): Polynomial ={
      Polynomial(Monomial(s)::polynomial.ms, polynomial.k)
    }
    def doAllConstraints(constraints: List[Constraint], i: Int): List[Constraint] ={
      constraints match {
        case Nil => List.empty
        case (constraint @ Constraint(lhs, Relationship.Eq, rhs))::Nil =>
          constraint.slackVar match {
            case Some(s) =>
              // An artificial var is added only when the slack's sign cannot satisfy the RHS. For
              // example, x + s = -2 and x - s = 3 both get one.
              if( (lhs.coeff(s)> 0 && rhs.k<0) || (lhs.coeff(s)< 0 && rhs.k>=0) )
                List(Constraint(addVar(lhs, s"#artif_$i"),Relationship.Eq,rhs))
              else List(constraint)
            // An equality with no slack always gets an artificial var.
            case None => List(Constraint(addVar(lhs, s"#artif_$i"),Relationship.Eq,rhs))
          }
        case c::tail if tail.nonEmpty =>
          // i rises once per constraint, so "#artif_i" matches the constraint's position, and the
          // numbers can have gaps.
          doAllConstraints(List(c), i ) ::: doAllConstraints(tail, i+1 )
        // Any relation other than Eq ends up here and throws.
        case _ =>
          throw new CustomException(s"Adding of artificial variables failed (did you normalise your constraints?) " +
            s"due to unexpected constraints format: ${list.toString}")
      }
    }
    if(list.size==0)List.empty else doAllConstraints(list, 0)
  }

  def addArtificialObjective(list: List[Constraint]): List[Constraint] = {
    val artificialVars = list.map(_.vars).flatten.distinct.filter(s => s.startsWith("#artif_"))
      .map(s => Monomial(s,1))
    // The artificial objective row is #p_artif plus each distinct artificial var, set equal to 0.
    // It is put first in the list.
    Constraint(Polynomial(Monomial("#p_artif")::artificialVars), Relationship.Eq, 0)::list
  }

  def cutHasBasicVar(constraint: Constraint, matrix: Matrix): Boolean = {
    constraint.a.ms.exists(monomial => matrix.isPotentiallyBasic(monomial.variable))
  }

}
