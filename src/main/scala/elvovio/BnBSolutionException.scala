/*
 * Case-class exception that carries the Matrix it was built with.
 */
package elvovio

import datastructures._

case class BnBSolutionException(matrix:Matrix) extends Exception
