/*
 * Stored form of an attendance, holding the domain AttendanceState enum directly.
 */
package app.room.entity

import app.model.student.Attendance

data class AttendanceRoom(
    @JvmField val state: Attendance.AttendanceState
) : RoomEntity
