package app.room.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded

/**
 * Embedded in StudentRoom under "absence_", so prefixes stack: absence_confirmation_time,
 * absence_confirmation_name.
 */
data class AbsenceRoom(

    @ColumnInfo(name = "id")
    val id: String,

    @ColumnInfo(name = "is_pick_up")
    val is_pick_up: Boolean,

    @ColumnInfo(name = "is_drop_off")
    val is_drop_off: Boolean,

    val reason: String,

    @Embedded(prefix = "confirmation_")
    val confirmation: AbsenceConfirmationRoom?

) : RoomEntity
