package app.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table keyed by id, so two stored messages cannot share an id.
 */
@Entity
class Message(

    @PrimaryKey
    val id: String,

    var message: String,

    var createdAt: Long,

    val expiresAt: Long
) : RoomEntity
