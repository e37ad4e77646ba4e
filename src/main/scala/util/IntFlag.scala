/*
 * Integer command-line flag; setValue overwrites its default_ value.
 */
package util

/**
 *  An integer-valued flag.
 */
case class IntFlag (option: String, doc: String, default_ : Int) extends Flag [Int] {
  var value: Int = default_

  /**
   * Non-numeric or out-of-range text throws NumberFormatException.
   */
  def setValue (s: String): Unit = value = s.toInt

  def toString1 = option + " Integer"
  def toString2 = doc + ", default: " + default_
}
