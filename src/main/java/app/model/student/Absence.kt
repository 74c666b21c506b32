package app.model.student

data class Absence internal constructor(
    val id: AbsenceId,
    val isPickUp: Boolean,
    val isDropOff: Boolean,
    val reason: String,
    val confirmation: Confirmation?

) : Entity {

    /**
     * Blank absence: both flags are false, so computeStatus() gives GOING.
     */
    constructor() : this(
        id = AbsenceId(value = ""),
        isPickUp = false,
        isDropOff = false,
        reason = "",
        confirmation = null
    )

    enum class AbsenceStatus { GOING, NOT_MORNING, NOT_AFTERNOON, NOT_ANY }

    // Not part of equals/hashCode/toString
    var comment: String = ""

    /**
     * isPickUp alone gives NOT_MORNING, isDropOff alone gives NOT_AFTERNOON, and both give
     * NOT_ANY.
     */
    fun    computeStatus(): AbsenceStatus =
        if (!isPickUp && !isDropOff) AbsenceStatus.GOING
        else if (isPickUp && !isDropOff) AbsenceStatus.NOT_MORNING
        else if (!isPickUp && isDropOff) AbsenceStatus.NOT_AFTERNOON
        else AbsenceStatus.NOT_ANY

    /**
     * True when either flag matches the direction; an absence with both flags set matches both
     * directions.
     */
    fun appliesTo(routeDirection: Direction): Boolean {
        return isPickUp && routeDirection == Direction.PICK_UP ||
                isDropOff && routeDirection == Direction.DROP_OFF
    }

    data class Confirmation(
        val time: Millis,
        val name: String
    ) : Entity
}
