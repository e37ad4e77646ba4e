/*
 * Prints one tableau row, padding each entry to the shared width except the final RHS entry, then
 * ends the line.
 */
package datastructures

class PrintRow(matrix : Matrix, spaces : String) extends (Array[SymNum] => Unit) {
  def apply(nums:Array[SymNum]) {
	for (i <- 0 to nums.length - 1) {
	  val s = spaces.drop(nums(i).toString.length())
	  if (i <= matrix.tabl(0).length - 2) {
		System.out.print(nums(i).toString + s)
		} else {
		System.out.print(nums(i))
		}
	}
	println("")
	}
}
