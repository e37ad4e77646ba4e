package elvovio

import datastructures._
import scala.language.implicitConversions
import transformations._

class Simplex(val cons: List[Constraint], val obj: Constraint, val onIntegers: Boolean = false) {
  implicit def matrix2Array(m: Matrix): Array[Array[SymNum]] = m.tabl
  implicit def int2SymNum(i: Int): SymNum = SymNum(i)

  // index of the most negative objective coefficient (rhs column excluded), None when optimal
  private def minColumnIdx(objRow: Array[SymNum]): Option[Int] = {
    // The rhs is the last column. On a tie, indexOf picks the leftmost column.
    val num = objRow.dropRight(1).min
    if (num >= 0) None
    else Some(objRow.indexOf(num))
  }

  /**
   * Zero counts as a candidate. Throws CustomException when every entry is negative.
   */
  def leastNegative(n: Array[SymNum]): SymNum = {
    val nums1 = n filter (num => num >= 0)
    if (nums1.length > 0) nums1.min
    else throw new CustomException("No least negative element found.")
  }

  // ratio test: rows with a non-positive entry in the pivot column get -1 and are skipped
  private def minRatioRowIdx(tabl: Array[Array[SymNum]], column: Int): Int = {
    val nums1 = tabl.tail map (row => {
      if (row(column) > 0) row.last / row(column)
      else SymNum(-1)
    })
    try {
      // Adding 1 restores the objective row skipped by tail. Example: ratios [-1, 3, 2] pick 2 at
      // index 2, so row 3. Ties take the topmost row.
      1 + (nums1 indexOf leastNegative(nums1))
    } catch {
      // -1 means no row has a positive pivot-column entry, which solve2 reports as unbounded.
      case e: CustomException => -1
    }
  }

  private def eliminate(dstRow: Array[SymNum], pivotRow: Array[SymNum], pivotIdx: Int): Array[SymNum] = {
    // The factor zeroes dstRow at pivotIdx. Example: an entry of 3 with pivot 1 gives -3.
    val factor = dstRow(pivotIdx) * Rational(-1) / pivotRow(pivotIdx)
    val nums = dstRow zip pivotRow map { case (num, num1) =>
      (factor * num1) + num
    }
    nums
  }

  private def pivot(matrix: Matrix, minRatioRow: Int, col: Int): Unit = {
    val pivotElem = matrix(minRatioRow)(col)
    val nums = matrix(minRatioRow).map(num => {
      num/pivotElem
    })
    // The tableau is changed in place, and this row is normalized before eliminating so the
    // other rows use the scaled row.
    matrix(minRatioRow) = nums
    for(i <- 0 to (matrix.size - 1)) {
      if (i != minRatioRow) {
        matrix(i) = eliminate(matrix(i), nums, col)
      }
    }
  }

  def solve(): SolutionMatrix = {
    def solve2(matrix: Matrix): SolutionMatrix =
      minColumnIdx(matrix.head) match {
      case None => new SolutionMatrix(matrix, false) //finished: found an optimal
      case Some(col) => {
        val minRatioRow = minRatioRowIdx(matrix, col)
        if (minRatioRow < 0) new SolutionMatrix(matrix, true) //finished: unbounded
        else {
          pivot(matrix, minRatioRow, col)
          solve2(matrix)
        }
      }
    }
    def addRows(i: SymNum, nums: Array[SymNum], nums1: Array[SymNum]): Array[SymNum] = {
        nums.zip(nums1).map {case (num, num1) => i * num + num1}
    }

    val list = rmStrictIneq(cons, onIntegers)
    // The objective goes first so it becomes row 0, which pivoting reads from matrix.head and the
    // ratio test skips through tail.
    val list1 = insertSlackVars((obj :: list).map(c => c.remConstants))
    var allVars = list1.flatMap(c => c.vars).distinct
    
    val map: Map[String,Int] = allVars.map(s => (s, allVars.indexOf(s))).toMap
    var tableau = toMatrix(list1, map)

    // do we need to find an intial bfs?
    if (!tableau.feasible(cons)) {
      // adding artificial variables
      val list2 = addArtificialVars(list1.tail)
      // creating a new objective, which we will minimize
      val list3 = addArtificialObjective(list2)
      allVars = list3.flatMap(c => c.vars).distinct
      val artificialVars = allVars.filter(s => s.startsWith("#artif_"))
      val map1: Map[String,Int] = allVars.map(s => (s, allVars.indexOf(s))).toMap
      tableau = toMatrix(list3, map1)

      // making objFn coefficients of artificial variables = 0
      artificialVars.foreach(s =>
        tableau.rows(s).foreach(i => {
          // Row 0 is the objective itself.
          if (i != 0) {
            tableau(0) = addRows(-1,tableau(i), tableau(0))
          }
        })
      )

      // searching for bfs with artificial variables
      val solution = solve2(tableau)

      // if no bfs found, return the infeasible solution
      if (!solution.feasible(cons)) return solution

      // if we aren't using integer programming algorithm, we're done
      if (!onIntegers) return solution

      // an artificial variable still basic (at 0) leaves the basis on a non-zero entry of a
      // non-artificial variable in its row; a row with no such entry is left as it is (solve2
      // pivots in place, so tableau is solution.matrix)
      artificialVars.foreach(s => tableau.rows(s) match {
        case List(i) if i != 0 =>
          allVars.find(v => !artificialVars.contains(v) && tableau(i)(tableau.col(v)) != 0)
            .foreach(v => pivot(tableau, i, tableau.col(v)))
        case _ =>
      })

      // if we're using integer programming algorithm, we need to include partial norms in objective
      val list4 = obj :: solution.matrix.toCons.map(c => c.removeMonomials("#p_artif"::artificialVars))
      allVars = list4.flatMap(c => c.vars).distinct
      val map2: Map[String,Int] = allVars.map(s => (s, allVars.indexOf(s))).toMap
      tableau = toMatrix(list4, map2)

      // now to get partial solution
      // we express all vars in objective in function of non-basic vars
      // we make objective coeffs of basic vars 0
      obj.removeMonomials(List("#p_norm")).vars.foreach(s => {
        val list = tableau.rows(s).filter(i => i != 0)
        // Only a variable found in exactly one constraint row and in the objective is eliminated.
        if (list.size == 1 && tableau.objFn.vars.contains(s)) {
          val nums = tableau(list.head)
          val i = tableau(0)(tableau.col(s)) * Rational(-1) / nums(tableau.col(s))
          tableau(0) = addRows(i, nums, tableau(0))
        }
      })
    }
    // Running it with feasible tableau
    solve2(tableau)
  }
}
