/*
 * Runs a fixed set of small linear programs through two solvers and prints the results. main
 * builds the problems, each a pair of an objective constraint and its list of constraints, then
 * hands test either all of them or one chosen by index. test rewrites each problem with
 * replaceVars, prints it as a maximisation, runs the simplex solver and checks its values against
 * the rewritten constraints, then runs branch and bound on the same rewritten input. Problems are
 * handled one at a time, in list order.
 */
import datastructures._
import elvovio._

package object standalone {

    def main(args: Array[String]): Unit = {
        // Thirteen entries, indexed 0 to 12 for the command-line argument. Every objective is an
        // equation relating #p_norm to the other terms, set equal to 0. Several entries keep one
        // objective and vary only the relation or right-hand side: entries 5 to 8 use Leq -1, Leq
        // 1, Lt 1 and Lt -1 on the same x1, x2 polynomial. Entries 2 and 3 differ only in the
        // second constraint's bound, 10/3 versus 10.
        val problems = List(
            (Constraint(Polynomial(List(Monomial("#p_norm"), Monomial("x", -1)), 0), Relationship.Eq, 0), List(
                Constraint(Polynomial(List(Monomial("x", -2)), 3), Relationship.Geq, 0),
                Constraint(Polynomial(List(Monomial("x", 2)), -3), Relationship.Geq, 0)
            )),
            (Constraint(Polynomial(List(Monomial("#p_norm"), Monomial("skf_1", -1), Monomial("skf_2", -1), Monomial("n", -1)), 0), Relationship.Eq, 0), List(
                Constraint(Polynomial(List(Monomial("skf_1", 1)), -1), Relationship.Geq, 0),
                Constraint(Polynomial(List(Monomial("skf_1", -1), Monomial("n"))), Relationship.Geq, 0),
                Constraint(Polynomial(List(Monomial("skf_2", -1), Monomial("n"))), Relationship.Geq, 0)
            )),
            (Constraint(Polynomial(List(Monomial("#p_norm"), Monomial("x1", -2), Monomial("x2", -3), Monomial("x3", -1)), 0), Relationship.Eq, 0), List(
                Constraint(Polynomial(List(Monomial("x1", 1), Monomial("x2", 1), Monomial("x3"))), Relationship.Leq, 40),
                Constraint(Polynomial(List(Monomial("x1", 2), Monomial("x2"), Monomial("x3", -1))), Relationship.Geq, new Rational(10, 3)),
                Constraint(Polynomial(List(Monomial("x2", -1), Monomial("x3"))), Relationship.Geq, 10)
            )),
            (Constraint(Polynomial(List(Monomial("#p_norm"), Monomial("x1", -2), Monomial("x2", -3), Monomial("x3", -1)), 0), Relationship.Eq, 0), List(
                Constraint(Polynomial(List(Monomial("x1", 1), Monomial("x2", 1), Monomial("x3"))), Relationship.Leq, 40),
                Constraint(Polynomial(List(Monomial("x1", 2), Monomial("x2"), Monomial("x3", -1))), Relationship.Geq, 10),
                Constraint(Polynomial(List(Monomial("x2", -1), Monomial("x3"))), Relationship.Geq, 10)
            )),
            (Constraint(Polynomial(List(Monomial("#p_norm"), Monomial("x1", -1)), 0), Relationship.Eq, 0), List(
                Constraint(Polynomial(List(Monomial("x1", 1))), Relationship.Leq, -1)
            )),
            (Constraint(Polynomial(List(Monomial("#p_norm"), Monomial("x1", -1), Monomial("x2", 1)), 0), Relationship.Eq, 0), List(
                Constraint(Polynomial(List(Monomial("x1", 1), Monomial("x2", -1))), Relationship.Leq, -1)
            )),
            (Constraint(Polynomial(List(Monomial("#p_norm"), Monomial("x1", -1), Monomial("x2", 1)), 0), Relationship.Eq, 0), List(
                Constraint(Polynomial(List(Monomial("x1", 1), Monomial("x2", -1))), Relationship.Leq, 1)
            )),
            (Constraint(Polynomial(List(Monomial("#p_norm"), Monomial("x1", -1), Monomial("x2", 1)), 0), Relationship.Eq, 0), List(
                Constraint(Polynomial(List(Monomial("x1", 1), Monomial("x2", -1))), Relationship.Lt, 1)
            )),
            (Constraint(Polynomial(List(Monomial("#p_norm"), Monomial("x1", -1), Monomial("x2", 1)), 0), Relationship.Eq, 0), List(
                Constraint(Polynomial(List(Monomial("x1", 1), Monomial("x2", -1))), Relationship.Lt, -1)
            )),
            (Constraint(Polynomial(List(Monomial("#p_norm"), Monomial("x1", -1), Monomial("x2", 1)), 0), Relationship.Eq, 0), List(
                Constraint(Polynomial(List(Monomial("x1", 1), Monomial("x2", -1))), Relationship.Lt, -1),
                Constraint(Polynomial(List(Monomial("x1", 1))), Relationship.Lt, 10),
                Constraint(Polynomial(List(Monomial("x2", 1))), Relationship.Gt, 51)
            )),
            (Constraint(Polynomial(List(Monomial("#p_norm"), Monomial("x1", 6), Monomial("x2", 3)), 0), Relationship.Eq, 0), List(
                Constraint(Polynomial(List(Monomial("x1", 1), Monomial("x2", 1))), Relationship.Geq, 1),
                Constraint(Polynomial(List(Monomial("x1", 2), Monomial("x2", -1))), Relationship.Geq, 1),
                Constraint(Polynomial(List(Monomial("x2", 3))), Relationship.Leq, 2)
            )),
            (Constraint(Polynomial(List(Monomial("#p_norm"), Monomial("x1", -1), Monomial("x2", -1)), 0), Relationship.Eq, 0), List(
                Constraint(Polynomial(List(Monomial("x1", -1), Monomial("x2", 1))), Relationship.Leq, -1),
                Constraint(Polynomial(List(Monomial("x1", -1), Monomial("x2", -1))), Relationship.Leq, -2)
            )),
            (Constraint(Polynomial(List(Monomial("#p_norm"), Monomial("x1", -1)), 0), Relationship.Eq, 0), List(
                Constraint(Polynomial(List(Monomial("x1", -1))), Relationship.Leq, -1)
            )),
            (Constraint(Polynomial(List(Monomial("#p_norm"), Monomial("x1", -1), Monomial("x2", -1)), 0), Relationship.Eq, 0), List(
                Constraint(Polynomial(List(Monomial("x1", -3), Monomial("x2", 3))), Relationship.Leq, -1),
                Constraint(Polynomial(List(Monomial("x1", 3), Monomial("x2", -3))), Relationship.Leq, 2)
            ))
        )
        // With a problem number as the argument, that problem alone runs.
        if (args.isEmpty) test(problems) else test(problems, args(0).toInt)
    }

    def test(problems: List[(Constraint, List[Constraint])], problemNumber: Int): Unit = {
        // Indexes are zero-based because List.apply is used, so argument 0 runs the first problem
        // and 12 the last. A negative or too-large index throws IndexOutOfBoundsException. A
        // non-numeric argument has already failed in toInt with NumberFormatException.
        test(List(problems(problemNumber)))
    }

    /**
     * Expects a non-empty list. A single problem is solved directly. A longer list is split into
     * its head, solved alone, and its tail, handled recursively. An empty list matches neither
     * case and throws MatchError.
     */
    def test(problems: List[(Constraint, List[Constraint])]): Unit = {
        problems match {
            // This case must come before first :: rest, since that pattern also matches a
            // one-element list and would then recurse on Nil.
            case (objective, constraints) :: Nil => {
                // The printed program, both solvers and the feasibility check all receive the same
                // replaceVars output. The reported values and the check therefore refer to the
                // rewritten form, not to the constraints as written in main.
                val replaced = constraints.map(_.replaceVars)
                val replacedObjective = objective.replaceVars
                println("***********************************************************************************************************************")
                println(s"max $replacedObjective, subject to:")
                replaced.foreach(c => println(s"    $c"))
                println("Starting simplex solver: ")
                val solution = new Simplex(replaced, replacedObjective).solve()
                println("")
                // The OK or ERR label comes only from checking the simplex values against the
                // rewritten constraints; the values are printed in both cases.
                if (solution.feasible(replaced)) {
                    print("[OK] Solution found: ")
                } else {
                    print("[ERR] No solution! ")
                }
                println(s"Values: ${solution.getValues}")
                println("\nStarting branch and bound: ")
                // Branch and bound runs on a fresh BnB instance over the same rewritten input,
                // independent of the simplex outcome. go yields only a Boolean, so no values are
                // printed for this solver.
                if (new BnB(replaced, replacedObjective).go) {
                    println("[OK] Solution found: ")
                } else {
                    println("[ERR] No solution!")
                }
            }
            case (first :: rest) => {
                test(List(first))
                test(rest)
            }
        }
    }
}
