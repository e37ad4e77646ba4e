/*
 * Holds global mutable counters for inference, simplification and solver events, each starting at
 * zero, and show prints their current values to standard output in three labelled groups without
 * resetting them.
 */
package util

object stats {

  // Inference
  var nrInfRef = 0
  var nrInfPara = 0
  var nrInfFact = 0
  var nrInfDefine = 0
  var nrInfSplit = 0
  var nrInfClose = 0

  // Simplification
  var nrSimpSubsume = 0
  var nrSimpDemod = 0
  var nrSimpTaut = 0
  var nrSimpNegUnit = 0
  var nrTheorySimp = 0

  // Other
  var nrBGSolverCalls = 0 // background theory solver
  var nrQECalls = 0

  def show() = {

    println("Inference rules")
    println("----------------------")
    println("#Ref:            " + nrInfRef)
    // The nrInfPara counter is reported under the label #Sup.
    println("#Sup:            " + nrInfPara)
    println("#Fact:           " + nrInfFact)
    println("#Define:         " + nrInfDefine)
    println("#Split:          " + nrInfSplit)
    println("#Close:          " + nrInfClose)
    println
    println("Simplification rules")
    println("----------------------")
    println("#Subsume:        " + nrSimpSubsume)
    println("#Demod:          " + nrSimpDemod)
    println("#Tautology:      " + nrSimpTaut)
    println("#SimpNegUnit:    " + nrSimpNegUnit)
    // The nrTheorySimp counter appears under the label #ObbeLiaSimp.
    println("#ObbeLiaSimp:   " + nrTheorySimp)
    println
    println("Other")
    println("----------------------")
    // QE calls are printed before background solver calls, the reverse of the order the fields are
    // declared in.
    println("#QE:             " + nrQECalls)
    println("#BGSolverCalls:  " + nrBGSolverCalls)
    println

  }

}
