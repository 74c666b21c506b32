package app.room.entity

import androidx.room.ColumnInfo

/**
 * Embedded non-null in StudentRoom, so every parent_ column needs a value on each row.
 */
data class ParentRoom(
    @ColumnInfo(name = "id")
    val id: String,
    val username: String,
    val email: String,
    val phone: String
) : RoomEntity
