/*
 * Wraps a subscriber id string in its own type through an inline value class.
 */
package app.core.subscriber

@JvmInline
value class FirebaseSubscriberId(
    val value: String
)
