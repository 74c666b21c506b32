/*
 * Domain model of a student's absence. The pickUp and dropOff flags drive both the status and
 * whether the absence applies to a route direction. The optional confirmation records a time and a
 * name.
 */
package app.model.student

data class Absence internal constructor(
    val absenceId: String,
    val pickUp: Boolean,
    val dropOff: Boolean,
    val reason: String,
    val confirmation: Confirmation?

) : Entity {

    /**
     * Sets comment only when the argument is non-null; a null argument leaves it as the empty
     * string.
     */
    constructor(absenceId: String, pickUp: Boolean, dropOff: Boolean, reason: String, confirmation: Confirmation?, comment: String?) :
        this(absenceId, pickUp, dropOff, reason, confirmation) { comment?.let { this.comment = it } }

    /**
     * Builds an absence with empty strings, both flags false and no confirmation.
     */
    constructor() : this(
        absenceId = "",
        pickUp = false,
        dropOff = false,
        reason = "",
        confirmation = null
    )

    enum class AbsenceStatus { GOING, NOT_MORNING, NOT_AFTERNOON, NOT_ANY }

    // Not part of equals/hashCode/toString
    var comment: String = ""

    /**
     * Maps the two flags to a status. Both false gives GOING, pickUp alone gives NOT_MORNING,
     * dropOff alone gives NOT_AFTERNOON, and both true gives NOT_ANY.
     */
    fun    computeStatus(): AbsenceStatus =
        if (!pickUp && !dropOff) AbsenceStatus.GOING
        else if (pickUp && !dropOff) AbsenceStatus.NOT_MORNING
        else if (!pickUp && dropOff) AbsenceStatus.NOT_AFTERNOON
        else AbsenceStatus.NOT_ANY

    /**
     * Example: pickUp=true and dropOff=false returns true for PICK_UP and false for DROP_OFF.
     */
    fun appliesTo(routeDirection: Direction): Boolean {
        return pickUp && routeDirection == Direction.PICK_UP ||
                dropOff && routeDirection == Direction.DROP_OFF
    }

    data class Confirmation(
        val time: Millis,
        val name: String
    ) : Entity
}
