/*
 * Boolean command-line flag; setValue overwrites its default_ value.
 */
package util

/**
 *  A Boolean-valued flag.
 */
case class BoolFlag (option: String, default_ : Boolean, doc: String) extends Flag [Boolean] {
  var value: Boolean = default_

  /**
   * Any text other than true or false (ignoring case) throws.
   */
  def setValue (s: String): Unit = value = s.toBoolean

  def toString1 = option + " "
  def toString2 = doc
}
