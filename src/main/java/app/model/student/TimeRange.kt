package app.model.student

/**
 * Either bound may be null, and nothing checks that first precedes last.
 */
data class TimeRange(val first: Long?, val last: Long?) : Entity
