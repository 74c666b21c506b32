/*
 * Stored shape of an absence, used as an embedded part of a row. roomId maps to column id, the
 * flags map to is_pick_up and is_drop_off, and the confirmation fields get the confirmation_
 * prefix.
 */
package app.room.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded

data class AbsenceRoom(

    @ColumnInfo(name = "id")
    @JvmField val roomId: String,

    @ColumnInfo(name = "is_pick_up")
    @JvmField val pickUp: Boolean,

    @ColumnInfo(name = "is_drop_off")
    @JvmField val dropOff: Boolean,

    @JvmField val reason: String,

    @Embedded(prefix = "confirmation_")
    @JvmField val confirmation: AbsenceConfirmationRoom?

) : RoomEntity
