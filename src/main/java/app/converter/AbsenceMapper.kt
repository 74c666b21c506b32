/*
 * Converts an Absence to and from its stored AbsenceRoom form. Each direction casts its input, so
 * any other Entity or RoomEntity subtype throws ClassCastException.
 */
package app.converter

import app.model.student.Absence
import app.model.student.Entity
import app.model.student.Millis
import app.room.entity.AbsenceConfirmationRoom
import app.room.entity.AbsenceRoom
import app.room.entity.RoomEntity

class AbsenceMapper : EntityConverter<Entity, RoomEntity>() {
    override fun toModel(entity: Entity): RoomEntity {
        val absence = entity as Absence
        // A null confirmation stays null; otherwise its Millis time is unwrapped to the raw ms
        // value, and toEntity wraps it back in Millis.
        return AbsenceRoom(absence.absenceId, absence.pickUp, absence.dropOff, absence.reason, absence.confirmation?.let { AbsenceConfirmationRoom(it.time.ms, it.name)
        })
    }

    override fun toEntity(roomEntity: RoomEntity): Entity {
        val room = roomEntity as AbsenceRoom
        return Absence(room.roomId, room.pickUp, room.dropOff, room.reason, room.confirmation?.let { Absence.Confirmation(Millis(it.time), it.name) }
        )
    }
}
