package datastructures

import scala.collection.mutable.ListBuffer

abstract class ClauseSet {
  protected val buffer = ListBuffer[Clause]()
  def clauses: List[Clause] = buffer.toList
  def add(cl: Clause): Unit = buffer += cl
  def add(cls: Iterable[Clause]): Unit = buffer ++= cls
  def isEmpty = buffer.isEmpty
  def show(): Unit = buffer.foreach(println)
  def klone(): ClauseSet
}

// keeps insertion order
class ListClauseSet extends ClauseSet {
  def klone(): ListClauseSet = { val c = new ListClauseSet; c.add(clauses); c }
}

// the new clauses, handed out by weight or by age
class PQClauseSet extends ClauseSet {
  def klone(): PQClauseSet = { val c = new PQClauseSet; c.add(clauses); c }

  private def remove(cl: Clause): Clause = { buffer -= cl; cl }
  // least weight, older first
  def removeLightest(): Clause = remove(buffer.minBy(c => (c.weight, c.age)))
  // least age, first added first
  def removeOldest(): Clause = remove(buffer.minBy(_.age))
}
