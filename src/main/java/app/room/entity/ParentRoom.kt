/*
 * Embeddable parent record. parentId maps to column id, which is prefixed wherever the record is
 * embedded.
 */
package app.room.entity

import androidx.room.ColumnInfo

data class ParentRoom(
    @ColumnInfo(name = "id")
    @JvmField val parentId: String,
    @JvmField val username: String,
    @JvmField val email: String,
    @JvmField val phone: String
) : RoomEntity
