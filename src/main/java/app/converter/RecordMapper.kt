/*
 * Converts a Student to and from StudentRoom. Attendance and absence go through their own mappers,
 * and on the way back the parent goes through ParentMapper. toRecordModel holds the forward logic
 * so that it can return the concrete StudentRoom type.
 */
package app.converter

import app.model.student.Absence
import app.model.student.Attendance
import app.model.student.Entity
import app.model.student.Student
import app.resources.parseStopIds
import app.room.entity.AbsenceRoom
import app.room.entity.AttendanceRoom
import app.room.entity.ParentRoom
import app.room.entity.RoomEntity
import app.room.entity.StudentRoom

/**
 * Room Entity Mapping
 */
class RecordMapper(
    val attendanceMapper: AttendanceMapper,
    val absenceMapper: AbsenceMapper,
    val parentMapper: ParentMapper
) : EntityConverter<Entity, RoomEntity>() {
    override fun toModel(entity: Entity): RoomEntity {
       return toRecordModel(entity as Student)
    }

    override fun toEntity(roomEntity: RoomEntity): Entity {
        val room = roomEntity as StudentRoom
        // Nested attendance and absence are rebuilt through toEntityOrNull and cast to the
        // nullable model types; stop ids are rebuilt from the single stored string.
        return Student(
            id = room.studentId,
            routeId = room.routeId,
            name = room.studentName,
            comment = room.comment,
            parent = parentMapper.toParentEntity(room.parent),
            attendance = attendanceMapper.toEntityOrNull(room.attendance) as Attendance?,
            absence = absenceMapper.toEntityOrNull(room.absence) as Absence?,
            stopIds = room.stopId.parseStopIds()
        )
    }


    fun toRecordModel(input: Student) : StudentRoom {
        return StudentRoom(
            input.id,
            input.name,
            input.comment,
            input.routeId,
            input.stopIds.firstOrNull() ?: "",// Solo se guarda la primera parada
            input.parent.run { ParentRoom(id, username, email, phone) },
            input.attendance?.let { attendanceMapper.toModel(it) as AttendanceRoom? },
            input.absence?.let { absenceMapper.toModel(it) as AbsenceRoom? }
        )
    }

}
