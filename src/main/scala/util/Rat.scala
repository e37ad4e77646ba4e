package util

/** @param n the numerator
 *  @param d the denominator
 */
class Rat (n: Int, d: Int)
      extends Ordered [Rat]:
    require (d != 0)

    /**
     * For n = 0 this is d.abs, so Rat(0, -4) reduces to 0/1.
     */
    private val g = gcd (n.abs, d.abs)

    val (numer, denom) =
        // The sign moves to the numerator so denom stays positive: Rat(3, -6) gives -1/2.
        if d < 0 then (-n / g, -d / g)
        else          (n / g, d / g)

    /** Compute the greatest common divisor of a and b.
     */
    private def gcd (a: Int, b: Int): Int =
        if b == 0 then a else gcd (b, a % b)

    /** Compare this rational number to q.
     *  @param q  the rational number to compare with
     */
    def compare (q: Rat): Int =
        // Cross-multiplying keeps the order because both denominators are positive.
        if numer * q.denom < q.numer * denom then -1
        else if numer * q.denom > q.numer * denom then 1
        else 0

    /** Two rational numbers are equal when their reduced numerators and denominators match.
     *  @param that  the object to compare with
     */
    override def equals (that: Any): Boolean =
        that match
            // Both sides are reduced, so Rat(2, 4) equals Rat(1, 2).
            case q: Rat => numer == q.numer && denom == q.denom
            case _      => false

    /** Equal rational numbers hash alike, since both are reduced.
     */
    override def hashCode: Int = (numer, denom).##

    def signum: Int = numer.signum

    def isRatInt: Boolean = denom == 1

    def * (q: Rat): Rat = new Rat (numer * q.numer, denom * q.denom)
    /**
     * Dividing by a zero Rat gives denominator 0 and fails the require.
     */
    def / (q: Rat): Rat = new Rat (numer * q.denom, denom * q.numer)
    def + (q: Rat): Rat = new Rat (numer * q.denom + q.numer * denom, denom * q.denom)
    def - (q: Rat): Rat = new Rat (numer * q.denom - q.numer * denom, denom * q.denom)
    def uminus: Rat     = new Rat (-numer, denom)
    def abs: Rat        = new Rat (numer.abs, denom.abs)
    /**
     * Zero gives +1 here, whereas signum gives 0.
     */
    def sign: Int       = if numer < 0 then -1 else +1

    /**
     * An i of 0 fails the require in the new Rat.
     */
    def / (i: Int): Rat = this * new Rat (1, i)
    def * (i: Int): Rat = new Rat (numer * i, denom)

    def == (i: Int): Boolean  = numer == i && denom == 1
    def != (i: Int): Boolean  = ! (this == i)
    /**
     * Scaling i by the positive denom keeps the comparison direction.
     */
    def < (i: Int): Boolean   = numer < i * denom
    def > (i: Int): Boolean   = numer > i * denom
    def <= (i: Int): Boolean  = (this < i) || (this == i)
    def >= (i: Int): Boolean  = (this > i) || (this == i)

    /** Provide a String representation of 'this' rational number.
     */
    override def toString: String =
        if      numer == 0 then "0"
        else if denom == 1 then numer.toString
        else s"$numer/$denom"

    def toDouble: Double = numer.toDouble / denom

end Rat

/** The Rat companion object
 */   
object Rat:

    /** The Rat apply method makes Rat construction more convenient.
     */
    def apply (n: Int, d: Int) = new Rat (n, d)

    /** The Rat unapply method enables Rat pattern matching.
     *  @param x  the value to match
     */
    def unapply (x: Any): Option [(Int, Int)] =
        x match
            case q: Rat => Some ((q.numer, q.denom))
            case _      => None

end Rat
