/*
 * Room table of messages keyed by messageId, with mutable text and createdAt and a fixed
 * expiresAt.
 */
package app.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class Message(

    @PrimaryKey
    @JvmField val messageId: String,

    @JvmField var message: String,

    @JvmField var createdAt: Long,

    @JvmField val expiresAt: Long
) : RoomEntity
