import calculus.{FAIL, State}
import datastructures.{Clause, Eqn, Lit}
import fol._
import obbelia.LIA._
import util.{CmdlineError, flags}

package object example {

    /**
     * Proves that no f over the integers has x < f(x) for every x and f(3) ≤ 3: the clauses
     * ∀x. x < f(x) and ¬(3 < f(3)) are refuted.
     */
    def main(args: Array[String]): Unit = {
        // the arguments are pairs "option value", each setting the flag of util.flags with that
        // option; the first that fails is told, with the usage, and nothing is proved
        val options = List(flags.loop, flags.bs, flags.weightAgeRatio, flags.quietFlag, flags.debug)
        val error = args.grouped(2).flatMap(pair => (options.find(_.option == pair(0)), pair.lift(1)) match {
            case (None, _) => Some("Unknown option: " + pair(0))
            case (_, None) => Some("No value for option " + pair(0))
            case (Some(flag), Some(value)) =>
                try { flag.setValue(value); None } catch {
                    case e: CmdlineError => Some(e.s)
                    case _: IllegalArgumentException => Some("Bad value for flag " + flag.option + ": " + value)
                }
        }).nextOption()
        if (error.isDefined) {
            println(error.get)
            options.foreach(flag => println(flag.toString1 + "  " + flag.toString2))
            return
        }
        val f = Operator(FG, "f", Arity1(IntSort -> IntSort))
        val x = AbstVar("x", 0, IntSort)
        val clauses = List(
            Clause(List(Lit(true, LessEqn(x, PFunTerm(f, List(x))))), Set(), 0),
            Clause(List(Lit(false, LessEqn(DomElemInt(3), PFunTerm(f, List(DomElemInt(3)))))), Set(), 0)
        )
        clauses.foreach(println)
        try {
            new State(clauses, Nil).derive()
            println("Saturated: the clauses are satisfiable")
        } catch {
            case FAIL => println("Refuted: the clauses are unsatisfiable")
        }
        util.stats.show()
    }
}
