/*
 * Declares one singleton exception value, which can be thrown and matched as `FAIL`.
 */
package calculus

case object FAIL extends Exception
