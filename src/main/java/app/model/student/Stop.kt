/*
 * A route stop whose properties are open, so it can be subclassed. It offers two comparators and
 * field-by-field equality.
 */
package app.model.student

import com.prinora.domain.entity.GeoPoint

open class Stop(
    open val id: String,
    open val location: GeoPoint,
    open val address: String,
    open val position: Long?,
    open val rank: Long?,
    open val routeId: String
) : Entity {

    companion object {
        @JvmField
        val rankComparator: Comparator<Stop?> = Comparator { d1, d2 ->
            val longDiff = (d1?.rank ?: 0L) - (d2?.rank ?: 0L)
            when {
                longDiff == 0L -> 0
                longDiff < 0L -> -1
                else -> 1
            }
        }

        @JvmField
        val positionComparator: Comparator<Stop?> = Comparator { d1, d2 ->
            val longDiff = (d1?.position ?: 0L) - (d2?.position ?: 0L)
            when {
                longDiff == 0L -> 0
                longDiff < 0L -> -1
                else -> 1
            }
        }
    }

    /**
     * Compares all six properties and ignores runtime class, so a subclass instance can match a
     * Stop with the same values.
     */
    infix fun contentEquals(other: Stop) = id == other.id &&
                location == other.location &&
                address == other.address &&
                position == other.position &&
                rank == other.rank &&
                routeId == other.routeId

    /**
     * Requires the same runtime class before comparing content, so a Stop and a subclass instance
     * with identical fields are unequal here.
     */
    override fun equals(other: Any?) =
        if (this === other) true
        else if (other == null || this.javaClass != other.javaClass) false
        else contentEquals(other as Stop)
}
