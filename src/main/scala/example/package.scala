import calculus.{FAIL, State}
import datastructures.{Clause, Eqn, Lit}
import fol._
import obbelia.LIA._

package object example {

    /**
     * Proves that no f over the integers has x < f(x) for every x and f(3) ≤ 3: the clauses
     * ∀x. x < f(x) and ¬(3 < f(3)) are refuted.
     */
    def main(args: Array[String]): Unit = {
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
