/*
 * Battery reading that defaults to level 100 and plugged in when arguments are omitted.
 */
package app.model.student

data class Battery(
    val level: Int = 100,
    val plugged: Boolean = true
) : Entity
