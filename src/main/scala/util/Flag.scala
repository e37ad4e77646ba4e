package util

/**
 *  Representation of a command line flag.
 */
abstract class Flag[T] {
  def option: String
  def default_ : T
  def value: T
  def value_= (p: T): Unit
  /**
   * Parses the raw command-line text; concrete flags may throw on unparsable input.
   */
  def setValue (p: String): Unit
  def toString1: String
  def toString2: String
}
