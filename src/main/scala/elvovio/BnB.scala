/*
 * Searches for an integer solution by branch and bound. relax solves a relaxation with Simplex and
 * accepts it when every value is integral and the constraints hold; otherwise it branches on one
 * fractional decision variable. bnbConstraints turns the current tableau's constraints, plus any
 * cuts, into a lower and an upper child problem. relax then recurses depth-first, trying the lower
 * child first and stopping at the first success.
 */
package elvovio

import datastructures._
import datastructures.Relationship._

class BnB(consOrig: List[Constraint], objFn: Constraint) {

  /**
   * Example: s = 2.5 gives s <= 2 and s >= 3, while s = 0.4 gives s = 0 and s >= 1.
   */
  private def bnbConstraints(s: String, matrix: Matrix, lastInfo:List[Constraint] = List()): Tuple2[List[Constraint], List[Constraint]] = {
    val value = matrix.getValues(s)
    if(value.floor != 0) {
      (matrix.toCons:::lastInfo:::List[Constraint](Constraint(Polynomial(List[Monomial](Monomial(s))), Leq, value.floor)),
      matrix.toCons:::lastInfo:::List[Constraint](Constraint(Polynomial(List[Monomial](Monomial(s))), Geq, value.ceil )))
    } else {
      (matrix.toCons:::lastInfo:::List[Constraint](Constraint(Polynomial(List[Monomial](Monomial(s))), Eq, value.floor)),
      matrix.toCons:::lastInfo:::List[Constraint](Constraint(Polynomial(List[Monomial](Monomial(s))), Geq, value.ceil )))    }
  }

  def go(): Boolean = {
    relax(consOrig, objFn)
  }

  private def relax(cons: List[Constraint], objFn: Constraint): Boolean = {
      val s = new Simplex(cons, objFn, onIntegers=true).solve()
      val matrix = s.matrix

      // variables whose current value is not an integer
      val nonIntegers = matrix.getValues.keys filter ( !matrix.getValues(_).isInt )

      if(nonIntegers.isEmpty && matrix.feasible(cons)) true

      else if(nonIntegers.isEmpty || ! matrix.feasible(cons)) false

      else {
        // Cuts from each cutable row, deduplicated, are carried into both children.
        val cut = if(!s.isUnbounded) matrix.cutableCons.flatMap(_.getCut).distinct else List[Constraint]()

        // exclude slack and artificial variables because they're deleted and do
        //   not appear in the final solution; only non-negative values are branched on.
        val candidates = nonIntegers filter (x => !(x.startsWith("#slack") || x.startsWith("#artif") || x.startsWith("#p_"))) filter (matrix.getValues(_) >= 0)
        if(candidates.isEmpty) {
          false
        } else {
          // Pick the branching variable by the distance of its value from an integer;
          //   the first candidate's distance is the starting reference.
          var branchVar = candidates.head
          // Distance from the truncated value is the fractional part for these non-negative
          // values, so 2.7 gives 0.7 and beats 1.4 with 0.4, and ties keep the earlier candidate.
          var maxDistance = (matrix.getValues(branchVar) - SymNum(matrix.getValues(branchVar).toInt)).abs

          candidates.tail.foreach((n:String) => {
            val distance = (matrix.getValues(n) - SymNum(matrix.getValues(n).toInt)).abs
            if(distance > maxDistance) {
              maxDistance = distance
              branchVar = n
            }
          })

          val (lowerBranch, upperBranch) = bnbConstraints(branchVar, matrix, cut)
          println(  "Branching on "
                  + branchVar + "="
                  + matrix.getValues(branchVar)
                  + " in terms of "
                  + matrix.getValues(branchVar).floor
                  + " and "
                  +  matrix.getValues(branchVar).ceil
                  + " (Matrix size: "
                  + matrix.size
                  + ")")
          // The upper branch runs only if the lower one fails, and both use the tableau's
          // objective.
          if(this.relax(lowerBranch, matrix.objFn)) {
            true
          }
          else {
            this.relax(upperBranch, matrix.objFn)
          }
        }
      }
  }
}
