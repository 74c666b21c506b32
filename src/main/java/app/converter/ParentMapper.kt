/*
 * Converts Parent to and from ParentRoom by copying id, username, email and phone. toParentEntity
 * is the typed form that RecordMapper calls directly, without the Entity cast.
 */
package app.converter

import app.model.student.Entity
import app.model.student.Parent
import app.room.entity.ParentRoom
import app.room.entity.RoomEntity

class ParentMapper : EntityConverter<Entity, RoomEntity>() {
    override fun toModel(entity: Entity): RoomEntity {
        val parent = entity as Parent
        return ParentRoom(parent.id, parent.username, parent.email, parent.phone)
    }

    /**
     * Casting first means a non-ParentRoom argument throws ClassCastException.
     */
    override fun toEntity(roomEntity: RoomEntity): Entity  = toParentEntity(roomEntity as ParentRoom)

    fun toParentEntity(input: ParentRoom) : Parent {
        return Parent(
            id = input.parentId,
            username = input.username,
            email = input.email,
            phone = input.phone
        )
    }
}
