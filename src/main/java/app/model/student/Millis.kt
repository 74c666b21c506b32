/*
 * Keeps a Long millisecond count as its own type, apart from plain numbers.
 */
package app.model.student

@JvmInline
value class Millis(
    val ms: Long
)
