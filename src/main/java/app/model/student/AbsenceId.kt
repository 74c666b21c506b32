/*
 * Gives an absence id string its own type as an inline Entity.
 */
package app.model.student

@JvmInline
value class AbsenceId(val value: String) : Entity
