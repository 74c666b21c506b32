/*
 * Describes a lost item along with the supervisor and route it is linked to.
 */
package app.model.student

data class LostItem(
    val id: LostItemId,
    val name: String,
    val description: String,
    val supervisorId: String,
    val supervisorName: String,
    val routeId: String,
    val routeName: String
) : Entity, Comparable<LostItem> {
    /**
     * Orders by id text first and uses name only on ties, so ids "a" and "b" give a negative
     * result.
     */
    override fun compareTo(other: LostItem): Int {
        val i = id.value.compareTo(other.id.value)
        return if (i == 0) name.compareTo(other.name) else i
    }
}
