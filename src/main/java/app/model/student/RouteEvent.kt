/*
 * Records a route event's message with its last and seen timestamps.
 */
package app.model.student

data class RouteEvent(
    val id: String,
    val message: String,
    val lastTimestamp: Long,
    val seenTimestamp: Long
) : Entity
