/*
 * Holds a solved tableau plus unbounded flag, delegating queries to the matrix.
 */
package elvovio

import datastructures._

class SolutionMatrix(val matrix: Matrix, val isUnbounded: Boolean = false) {
  def feasible(cons: List[Constraint]): Boolean = matrix.feasible(cons)
  def getValues: Map[String, SymNum] = matrix.getValues
}
