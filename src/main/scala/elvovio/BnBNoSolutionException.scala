/*
 * Case-class exception that carries the Matrix it was built with.
 */
package elvovio

import datastructures._

case class BnBNoSolutionException(matrix:Matrix) extends Exception
