/*
 * Holds a trip's active flag, direction, optional name and UUID, and last visited stop.
 */
package app.model.student

import java.util.UUID

class TripState(
    val active: Boolean,
    val direction: String,
    val name: String?,
    val tripId: UUID?,
    val lastVisitedStopId: String
)
