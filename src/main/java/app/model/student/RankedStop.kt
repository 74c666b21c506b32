/*
 * Copies every field of a given Stop into a new Stop that also carries a second position.
 */
package app.model.student

class RankedStop(stop: Stop, @JvmField val position2: Int) : Stop(
    stop.id, stop.location, stop.address,
    stop.position, stop.rank,
    stop.routeId
) {
    /**
     * Equal only to a RankedStop of the same class whose inherited fields pass contentEquals and
     * whose position2 matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as RankedStop
        return super.contentEquals(that) && position2 == that.position2
    }
}
