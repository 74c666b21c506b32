/*
 * Stored form of an absence confirmation, with its time as a Long.
 */
package app.room.entity

data class AbsenceConfirmationRoom(
    @JvmField val time: Long,
    @JvmField val name: String
) : RoomEntity
