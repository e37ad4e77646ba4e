/**
 * Package-wide helpers: implicit conversions that add list and set operations, console logging
 * gated by the quiet and debug flags, exception types carrying user-facing messages, integer gcd
 * and lcm, and a counter. The logging functions return their argument, so they can wrap an
 * expression inline.
 */
package object util {
  implicit def toMyList[T](list: scala.collection.immutable.List[T]): MyList[T] = new MyList(list)
  implicit def toMySet[T](set: scala.collection.immutable.Set[T]): MySet[T] = new MySet(set)

  /**
   * A def, so the flag is read again on every call and later flag changes take effect.
   */
  def verbose = !flags.quietFlag.value
  def debug = flags.debug.value

  // log unconditionally
  def log[T](o: T): T = { println(o.toString()); o }
  def log: Unit = { println() }

  // log for verbose output
  def logv[T](o: T): T = { if(verbose) println(o); o }
  def logv(): Unit = { if(verbose) println() }

  // log for internal debugging
  def logd[T](o: T): T = { if(debug) println(o.toString()); o }
  def logd: Unit = { if(debug) println() }

  // A message to be issued to the user.
  abstract class Message extends Exception {
    val s: String
  }
  case class MyError(s: String) extends Message
  case class SyntaxError(s: String) extends Message
  case class CmdlineError(s: String) extends Message
  case class InternalError(s: String) extends Message

  class MyList[T](l: scala.collection.immutable.List[T]) {
    /**
     * Indices start at 0, e.g. List(a,b,c).removeNth(1) gives List(a,c); an index at or past the
     * length reaches tail of an empty list and throws.
     */
    def removeNth(i: Int): scala.collection.immutable.List[T] = {
      def hRemoveNth(list: scala.collection.immutable.List[T],
                     i: Int): scala.collection.immutable.List[T] = {
        if(i == 0)
          list.tail
        else
          list.head :: hRemoveNth(list.tail,i-1)
      }
      hRemoveNth(l,i)
    }

    def replaceNth(i: Int, o: T): scala.collection.immutable.List[T] = {
      def hReplaceNth(list: scala.collection.immutable.List[T],
                      i: Int,
                      o: T): scala.collection.immutable.List[T] = {
        if(i == 0)
          o :: list.tail
        else 
          list.head :: hReplaceNth(list.tail,i-1,o)
      }
      hReplaceNth(l,i,o)
    }

    /**
     * Keeps the first occurrence of each element in order, e.g. List(2,1,2,3) gives List(2,1,3).
     */
    def toListSet: scala.collection.immutable.List[T] =  {
      var res = scala.collection.immutable.List[T]()
      l.foreach(
        (o:T) => if(!(res contains o)) res = o::res
      )
      res.reverse
    }

    def toMyString(function: (T => java.lang.String),
                   empty: java.lang.String,
                   start: java.lang.String,
                   sep: java.lang.String,
                   end: java.lang.String): java.lang.String =
      if(l.isEmpty)
        empty
      else
        // E.g. List(1,2) with start "[", sep "," and end "]" gives "[1,2]".
        start + (l map function).reduceLeft(_ + sep + _) + end

    def toMyString(empty: java.lang.String,
                   start: java.lang.String,
                   sep: java.lang.String,
                   end: java.lang.String): java.lang.String =
      toMyString((o:T) => o.toString(),empty,start,sep,end)

    def toMyString(start: java.lang.String,
                   sep: java.lang.String,
                   end: java.lang.String): java.lang.String =
      // An empty list renders as start followed by end, e.g. "[]".
      toMyString(start+end,start,sep,end)
  }

  class MySet[T](s: scala.collection.immutable.Set[T]) {
    def intersects(set: scala.collection.immutable.Set[T]): Boolean =
      s.exists(x => set.contains(x))
  }

  /**
   * gcd1 expects the larger value first: gcd(12,18) calls gcd1(18,12), then gcd(12,6), then
   * gcd1(6,0), giving 6.
   */
  def gcd(i: Int, j: Int): Int = gcd1(i max j, i min j)

  def gcd1(i: Int, j: Int): Int =
    if(j == 0) { i } else { gcd(j,i % j) }

  /**
   * Dividing before multiplying keeps the intermediate value small: lcm(4,6) = 4*(6/2) = 12.
   */
  def lcm(i: Int, j: Int): Int = i * (j / gcd(i,j))

  class Counter {
    var ctr = 0
    /**
     * Increments before returning, so the first call gives 1.
     */
    def next: Int = {
      ctr += 1
      ctr
    }
  }
}
