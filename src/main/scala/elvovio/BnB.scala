package elvovio

import datastructures._
import datastructures.Relationship._

class BnB(consOrig: List[Constraint], objFn: Constraint) {

  /**
   * Returns the two branch problems: current constraints plus lastInfo, then one bound on s. Value
   * 2.5 gives s <= 2 and s >= 3; value 0.4 gives s = 0 and s >= 1.
   */
  private def bnbConstraints(s: String, matrix: Matrix, lastInfo:List[Constraint] = List()): Tuple2[List[Constraint], List[Constraint]] = {
    val sv = matrix.getValues(s)
    if(sv.floor != 0) {
      (matrix.toCons:::lastInfo:::List[Constraint](Constraint(Polynomial(List[Monomial](Monomial(s))), Leq, sv.floor)),
      matrix.toCons:::lastInfo:::List[Constraint](Constraint(Polynomial(List[Monomial](Monomial(s))), Geq, sv.ceil )))
    } else {
      (matrix.toCons:::lastInfo:::List[Constraint](Constraint(Polynomial(List[Monomial](Monomial(s))), Eq, sv.floor)),
      matrix.toCons:::lastInfo:::List[Constraint](Constraint(Polynomial(List[Monomial](Monomial(s))), Geq, sv.ceil )))    }
  }

  def go(): Boolean = {
    relax(consOrig, objFn)
  }

  private def relax(cons: List[Constraint], objFn: Constraint): Boolean = {
      val s = new Simplex(cons, objFn, onIntegers=true).solve()
      val matrix = s.matrix

      // variables whose current value is not an integer
      val nonbasicNonintegers = matrix.getValues.keys filter ( !matrix.getValues(_).isInt )

      // Every value is integral and the constraints hold, so this branch succeeds.
      if(nonbasicNonintegers.isEmpty && matrix.feasible(cons)) true

      else if(nonbasicNonintegers.isEmpty || ! matrix.feasible(cons)) false

      else {
        // Cuts are passed as lastInfo, so they carry into both child branches.
        val cut = if(!s.isUnbounded) matrix.cutableCons.flatMap(_.getCut).distinct else List[Constraint]()

        // exclude slack and artificial variables because they're deleted and do
        //   not appear in the final solution; only non-negative values are branched on.
        val nbni = nonbasicNonintegers filter (x => !(x.startsWith("#slack") || x.startsWith("#artif") || x.startsWith("#p_"))) filter (matrix.getValues(_) >= 0)
        // Every non-integer value is slack, artificial, #p_ or negative, so there is nothing to
        // branch on and this branch fails.
        if(nbni.isEmpty) {
          false
        } else {
          // Pick the branching variable by the distance of its value from an integer;
          //   the first candidate's distance is the starting reference.
          var nonint = nbni.head
          var prevVal = (matrix.getValues(nonint) - SymNum(matrix.getValues(nonint).toInt)).abs

          nbni.tail.foreach((n:String) => {
            val diff = (matrix.getValues(n) - SymNum(matrix.getValues(n).toInt)).abs
            if(diff > prevVal) {
              prevVal = diff
              nonint = n
            }
          })

          val (lowerBranch, upperBranch) = bnbConstraints(nonint, matrix, cut)
          println(  "Branching on "
                  + nonint + "="
                  + matrix.getValues(nonint)
                  + " in terms of "
                  + matrix.getValues(nonint).floor
                  + " and "
                  +  matrix.getValues(nonint).ceil
                  + " (Matrix size: "
                  + matrix.size
                  + ")")
          // Depth-first: the upper branch is tried only when the lower one fails, and the search
          // stops at the first success.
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
