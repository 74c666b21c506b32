/*
 * Maps Attendance to and from AttendanceRoom by copying only the state; inputs of any other type
 * fail the casts with ClassCastException.
 */
package app.converter

import app.model.student.Attendance
import app.model.student.Entity
import app.room.entity.AttendanceRoom
import app.room.entity.RoomEntity

class AttendanceMapper : EntityConverter<Entity, RoomEntity>() {
    override fun toModel(entity: Entity): RoomEntity {
        val attendance = entity as Attendance
        return AttendanceRoom(attendance.state)
    }

    override fun toEntity(roomEntity: RoomEntity): Entity {
        val room = roomEntity as AttendanceRoom
        return Attendance(room.state)
    }
}
