/*
 * Wraps a student id string; it is boxed whenever it is used as an Entity.
 */
package app.model.student

@JvmInline
value class StudentId(val value: String) : Entity
