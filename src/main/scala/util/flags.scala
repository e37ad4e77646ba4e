/*
 * Declares the prover's five flags with their names, defaults or choices, and usage texts, in the
 * order the usage listing shows them.
 */
package util

/**
 * The command line flags that the prover reads.
 */
object flags {
  val loop = ChoiceFlag("-loop", List("discount", "otter"), "Main loop: simplify new clauses when selected, or also when derived")
  val bs = BoolFlag("-bs", false, "Backward simplification of old clauses by each selected clause")
  val weightAgeRatio = IntFlag("-war", "Lightest clauses selected per oldest one", 5)
  val quietFlag = BoolFlag("-q", false, "Quiet: no verbose output")
  val debug = BoolFlag("-debug", false, "Internal debugging output")
}
