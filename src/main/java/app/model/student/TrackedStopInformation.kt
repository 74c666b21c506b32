/*
 * Tracks a stop's first open time, open count, total viewing time and last action.
 */
package app.model.student

data class TrackedStopInformation(
    val stopId: String,
    val firstOpenTimestamp: Long,
    val openCount: Int,
    val totalViewingTime: Long,
    val lastAction: String?
)
