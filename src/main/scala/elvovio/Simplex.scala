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
    val nonNegatives = n filter (num => num >= 0)
    if (nonNegatives.length > 0) nonNegatives.min
    else throw new CustomException("No least negative element found.")
  }

  // ratio test: rows with a non-positive entry in the pivot column get -1 and are skipped
  private def minRatioRowIdx(tabl: Array[Array[SymNum]], column: Int): Int = {
    val ratios = tabl.tail map (row => {
      if (row(column) > 0) row.last / row(column)
      else SymNum(-1)
    })
    try {
      // Adding 1 restores the objective row skipped by tail. Example: ratios [-1, 3, 2] pick 2 at
      // index 2, so row 3. Ties take the topmost row.
      1 + (ratios indexOf leastNegative(ratios))
    } catch {
      // -1 means no row has a positive pivot-column entry, which optimize reports as unbounded.
      case e: CustomException => -1
    }
  }

  private def eliminate(dstRow: Array[SymNum], pivotRow: Array[SymNum], pivotIdx: Int): Array[SymNum] = {
    // The factor zeroes dstRow at pivotIdx. Example: an entry of 3 with pivot 1 gives -3.
    val factor = dstRow(pivotIdx) * Rational(-1) / pivotRow(pivotIdx)
    dstRow zip pivotRow map { case (num, pivotNum) =>
      (factor * pivotNum) + num
    }
  }

  private def pivot(matrix: Matrix, minRatioRow: Int, col: Int): Unit = {
    val pivotElem = matrix(minRatioRow)(col)
    val scaledRow = matrix(minRatioRow).map(num => {
      num/pivotElem
    })
    // The tableau is changed in place, and this row is normalized before eliminating so the
    // other rows use the scaled row.
    matrix(minRatioRow) = scaledRow
    for(i <- 0 to (matrix.size - 1)) {
      if (i != minRatioRow) {
        matrix(i) = eliminate(matrix(i), scaledRow, col)
      }
    }
  }

  def solve(): SolutionMatrix = {
    def optimize(matrix: Matrix): SolutionMatrix =
      minColumnIdx(matrix.head) match {
      case None => new SolutionMatrix(matrix, false) //finished: found an optimal
      case Some(col) => {
        val minRatioRow = minRatioRowIdx(matrix, col)
        if (minRatioRow < 0) new SolutionMatrix(matrix, true) //finished: unbounded
        else {
          pivot(matrix, minRatioRow, col)
          optimize(matrix)
        }
      }
    }
    def addRows(factor: SymNum, row: Array[SymNum], dstRow: Array[SymNum]): Array[SymNum] = {
        row.zip(dstRow).map {case (num, dstNum) => factor * num + dstNum}
    }

    val nonStrict = rmStrictIneq(cons, onIntegers)
    // The objective goes first so it becomes row 0, which pivoting reads from matrix.head and the
    // ratio test skips through tail.
    val withSlacks = insertSlackVars((obj :: nonStrict).map(c => c.remConstants))
    var allVars = withSlacks.flatMap(c => c.vars).distinct
    
    val colIdx: Map[String,Int] = allVars.map(s => (s, allVars.indexOf(s))).toMap
    var tableau = toMatrix(withSlacks, colIdx)

    // do we need to find an intial bfs?
    if (!tableau.feasible(cons)) {
      // adding artificial variables
      val withArtificials = addArtificialVars(withSlacks.tail)
      // creating a new objective, which we will minimize
      val phaseOne = addArtificialObjective(withArtificials)
      allVars = phaseOne.flatMap(c => c.vars).distinct
      val artificialVars = allVars.filter(s => s.startsWith("#artif_"))
      val phaseOneColIdx: Map[String,Int] = allVars.map(s => (s, allVars.indexOf(s))).toMap
      tableau = toMatrix(phaseOne, phaseOneColIdx)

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
      val solution = optimize(tableau)

      // if no bfs found, return the infeasible solution
      if (!solution.feasible(cons)) return solution

      // if we aren't using integer programming algorithm, we're done
      if (!onIntegers) return solution

      // an artificial variable still basic (at 0) leaves the basis on a non-zero entry of a
      // non-artificial variable in its row; a row with no such entry is left as it is (optimize
      // pivots in place, so tableau is solution.matrix)
      artificialVars.foreach(s => tableau.rows(s) match {
        case List(i) if i != 0 =>
          allVars.find(v => !artificialVars.contains(v) && tableau(i)(tableau.col(v)) != 0)
            .foreach(v => pivot(tableau, i, tableau.col(v)))
        case _ =>
      })

      // if we're using integer programming algorithm, we need to include partial norms in objective
      val phaseTwo = obj :: solution.matrix.toCons.map(c => c.removeMonomials("#p_artif"::artificialVars))
      allVars = phaseTwo.flatMap(c => c.vars).distinct
      val phaseTwoColIdx: Map[String,Int] = allVars.map(s => (s, allVars.indexOf(s))).toMap
      tableau = toMatrix(phaseTwo, phaseTwoColIdx)

      // now to get partial solution
      // we express all vars in objective in function of non-basic vars
      // we make objective coeffs of basic vars 0
      obj.removeMonomials(List("#p_norm")).vars.foreach(s => {
        val constraintRows = tableau.rows(s).filter(i => i != 0)
        // Only a variable found in exactly one constraint row and in the objective is eliminated.
        if (constraintRows.size == 1 && tableau.objFn.vars.contains(s)) {
          val row = tableau(constraintRows.head)
          val factor = tableau(0)(tableau.col(s)) * Rational(-1) / row(tableau.col(s))
          tableau(0) = addRows(factor, row, tableau(0))
        }
      })
    }
    // Running it with feasible tableau
    optimize(tableau)
  }
}
