/*
 * Maps RouteEvent to and from the Message room entity by position: lastTimestamp and seenTimestamp
 * fill the third and fourth Message slots, which are read back as createdAt and expiresAt.
 */
package app.converter

import app.model.student.Entity
import app.model.student.RouteEvent
import app.room.entity.Message
import app.room.entity.RoomEntity

class ProfileMapper : EntityConverter<Entity, RoomEntity>() {
    override fun toModel(entity: Entity): RoomEntity {
        val event = entity as RouteEvent
        return Message(event.id, event.message, event.lastTimestamp, event.seenTimestamp)
    }

    override fun toEntity(roomEntity: RoomEntity): Entity {
        val room = roomEntity as Message
        return RouteEvent(room.messageId, room.message, room.createdAt, room.expiresAt)
    }
}
