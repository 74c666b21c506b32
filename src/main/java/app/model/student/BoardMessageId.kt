/*
 * Wraps a message id string so it can't pass for another id type.
 */
package app.model.student

@JvmInline
value class BoardMessageId(
    val value: String
)
