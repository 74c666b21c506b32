/*
 * Wraps a lost item id string as a distinct type.
 */
package app.model.student

@JvmInline
value class LostItemId(
    val value: String
)
