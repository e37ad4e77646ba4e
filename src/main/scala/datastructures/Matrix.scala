/*
 * Holds a tableau whose rows are SymNum arrays ending in the right-hand side, with col mapping
 * each variable name to its column. Row 0 is read as the objective and the remaining rows as
 * equality constraints. getValues reads a solution row by row through varValues and getVal, and
 * feasible tests constraints against it. removeCol rewrites tabl and col together so the indices
 * stay aligned.
 */
package datastructures

import datastructures.Relationship._
import scala.collection.mutable.ListBuffer
case class Matrix(var tabl : Array[Array[SymNum]], var col : Map[String,Int]) {
	val vars = col.keys.toList
	def varInCol = col.map(_.swap)
	/**
	 * Row indices with a nonzero entry in column s, newest first: nonzero rows 0 and 2 give
	 * List(2, 0).
	 */
	def rows(s:String) = {
	  var res:List[Int] = Nil
	  for (i <- 0 to tabl.length -1) {
	    if (!(tabl(i)(col(s)) == SymNum(0))) {
	      res ::= i
	    }
	  }
	res  
	}
	implicit def int2SymNum(i : Int): SymNum = SymNum(i)
	def head = tabl.head
	def size = tabl.length
	def tail = tabl.tail
	/**
	 * Only a variable with exactly one nonzero row gets a value, RHS divided by coefficient, e.g.
	 * coefficient 2 and RHS 6 give 3; otherwise 0.
	 */
	def getVal(s: String) : SymNum = {
	  val tuples = tabl.map(x => (x(col(s)), x.last))
	  val nonZero = tuples.filter(_._1 != 0)
	  nonZero match {
		case  Array((v, rhs)) => rhs / v
		case _ => 0
		}
	}
	/**
	 * True only when exactly one row has a nonzero entry in column s.
	 */
	def isPotentiallyBasic(s: String): Boolean = {
	  val tuples = tabl.map(x => (x(col(s)), x.last))
	  val nonZero = tuples.filter(_._1 != 0)
	  nonZero match {
		case  Array(x) => x != null
		case _ => false
		}
	}
	/**
	 * Names with nonzero coefficients, skipping the last (RHS) column, in reverse column order.
	 */
	def varsInRow(nums : Array[SymNum]) = {
	  var result : List[String] = Nil
	  var i = 0
	  while (i < nums.length - 1) {
	    if (nums(i) != 0) { result=varInCol(i)::result }
	    i += 1
	  }
	  result
	}
	/**
	 * With a, b, c at columns 0, 1, 2, removing b drops column 1 from every row and moves c to 1.
	 */
	def removeCol(s:String) {
	  val key = col(s)
	  tabl = tabl.map(x => x.take(key) ++ x.takeRight(x.length - (key + 1)))
	  col = col.filter { case (k, _) => k != s }
	  col = col.map(x => if (x._2 > key) (x._1, x._2-1) else x)
	}
	/**
	 * Scans columns left to right; the first variable whose getVal is positive keeps that value,
	 * and every other variable in the row is set to 0.
	 */
	def varValues(nums : Array[SymNum]) : Map[String,SymNum] = {
	  var result:Map[String,SymNum] = Map()
	  var i = 0
	  while (i < nums.length - 1) {
	   if (nums(i) != 0) {
	     result += (varInCol(i)-> getVal(varInCol(i)))
	     if (getVal(varInCol(i)) > 0) {
	       for (cur <- varsInRow(nums).filter(_ != varInCol(i))) {
	         result +=  (cur -> SymNum(0))
	       }
	       return result
	     }
	   }
	   i += 1
	  }
	  result
	}
	def getValues : Map[String,SymNum] = {
	  // A later negative value never replaces an earlier positive one for the same variable.
	  def mergeVals(map:Map[String,SymNum],map1:Map[String,SymNum]) = {
	    map ++ map1.map {case (k,v) => k -> {if (v < 0 && map.getOrElse(k, SymNum(0)) > 0) map(k) else v}}
	  }
	  var result:Map[String,SymNum] = Map()
	  tabl.map(cur => result = mergeVals(result,varValues(cur)))
	  result
	}
	def feasible(list : List[Constraint]) : Boolean = {
	  list match {
	    case x :: Nil => x.sat(getValues)
	    case x :: y => feasible(List(x)) && feasible(y)
	  }
	}
	private def row2Constraint(nums : Array[SymNum]) : Constraint = {
	  var mons : ListBuffer[Monomial] = ListBuffer()
	  for (i <- 0 to nums.length -2) if (nums(i) != 0) mons.insert(0,Monomial(varInCol(i),nums(i)))
	  val p1 : Polynomial = Polynomial(mons.toList)
	  val p2 : Polynomial = Polynomial(nums(nums.length - 1))
	  Constraint(p1,Eq,p2)
	}
	def toCons : List[Constraint] = tabl.tail.map(x => row2Constraint(x)).toList
	def objFn : Constraint = row2Constraint(tabl.head)
	/**
	 * Keeps constraints whose right side has no monomials and is a positive non-integer constant.
	 */
	def cutableCons : List[Constraint] = toCons.filter(x => x.b != null && x.b.ms == Nil && ! x.b.k.isInt && x.b.k > 0)
	def print = {
	  // Column width is the longest entry, variable name or "RHS", plus one space.
	  val spaces = " " * (tabl.flatten.map(_.toString.length) ++ (vars :+ "RHS").map(_.length)).max + " "
	  (0 to tabl(0).length - 1).foreach(new PrintCell(this, spaces))
	  println("")
	  tabl.foreach(new PrintRow(this, spaces))
	}
}
object Matrix {
	def apply() : Matrix = {
	  Matrix(Array(Array[SymNum]()),Map())
	}
	
}
