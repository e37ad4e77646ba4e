package util

/**
 *  A value flag, which can take on any one of a specified list of values.
 *  The first value in the list is the default.
 */
case class ChoiceFlag (option: String, values: List [String], doc: String) extends Flag [String] {
  /**
   * An empty values list makes construction fail, since head has no element.
   */
  val default_ : String = values.head
 
  var value: String = default_

  /**
   * Index of value in values; 0 matches the default, which is element 0.
   */
  var valueInt: Int = 0

  def setValue (s: String): Unit =
    // With duplicate entries, indexOf gives the first matching position.
    if (values contains s) { value = s; valueInt = values indexOf s }
    else throw new CmdlineError ("Bad value for flag " + option + ": " + s)

  def toString1 = option + " " + values.toMyString ("[", "|", "]")
  def toString2 = doc + ", default: " + default_

  /**
   * Every choice except the exact string "off" reads as true.
   */
  def valueBoolean = value != "off"
}
