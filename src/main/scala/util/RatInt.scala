package util

/** The RatInt extractor object.
 */
object RatInt:

    /** The RatInt apply method promotes an integer i to a rational number.
     *  @param i  the integer to promote
     */
    def apply (i: Int) = new Rat (i, 1)

    /** The RatInt unapply method enables pattern matching with RatInt.
     *  @param x  the value to match
     */
    def unapply (x: Any): Option [Int] =
        x match
            // Matches after reduction, so Rat(4, 2) matches as 2.
            case q: Rat if q.isRatInt => Some (q.numer)
            case _                    => None

end RatInt
