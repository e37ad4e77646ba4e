/*
 * Prints one header cell: the name for column i padded to width, or RHS for the last column.
 */
package datastructures

class PrintCell(matrix : Matrix, spaces : String) extends (Int => Unit) {
  def apply(i : Int) {
	if (i <= matrix.tabl(0).length - 2) {
	  val s = spaces.drop(matrix.varInCol(i).length())
	  System.out.print(matrix.varInCol(i) + s)
	} else {
	  System.out.print("RHS")
	}
	}
}
