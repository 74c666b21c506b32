/*
 * Keeps one message row per route id in route_events and answers which rows are unread, meaning
 * last_known is past seen. saveRouteEvent looks the row up, then inserts it or overwrites it only
 * when the incoming timestamp is newer, and markAllSeen clears unread state by copying last_known
 * into seen.
 */
package app.data.dao

import androidx.annotation.WorkerThread
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import app.converter.ProfileMapper
import app.model.student.RouteEvent
import app.room.entity.Message
import com.prinora.data.helper.WolaSchoolRoomDatabase

@Dao
abstract class RouteEventDao(database: WolaSchoolRoomDatabase) {

    companion object

    val routeEventMapper: ProfileMapper = database.profileMapper

    @Query("SELECT * FROM route_events WHERE id = :routeId")
    abstract fun fetchLastMessageByRoute(routeId: String): Message?

    @Query("SELECT * FROM route_events WHERE last_known > seen AND last_known >= :since")
    abstract fun getUnreadMessages(since: Long): List<Message>

    // Events not seen yet whose last message is not older than since
    @WorkerThread
    fun getUnreadRouteEvents(since: Long): List<RouteEvent> =
        getUnreadMessages(since).map { routeEventMapper.toEntity(it) as RouteEvent }

    @Insert
    abstract fun insertMessage(messages: Message): Long

    @Update
    abstract fun updateMessage(messages: Message): Int

    // Every stored event counts as seen up to its last message
    @Query("UPDATE route_events SET seen = last_known")
    abstract fun markAllSeen()

    // A stored event is only replaced by a newer one.
    @WorkerThread
    open fun saveRouteEvent(routeId: String, message: String, createdAt: Long): Boolean {
        val last = fetchLastMessageByRoute(routeId);

        if(last == null) {
            val event = Message(routeId, message, createdAt, 0L)
            // Room returns the new row id, so a positive id counts as saved.
            return insertMessage(event) > 0
        } else if(createdAt > last.createdAt) {
            last.createdAt = createdAt
            last.message = message;
            return updateMessage(last) > 0
        }
        return false
    }
}
