/*
 * Holds a first and a last Long, and either one may be null.
 */
package app.model.student

data class TimeRange(@JvmField val first: Long?, @JvmField val last: Long?) : Entity
