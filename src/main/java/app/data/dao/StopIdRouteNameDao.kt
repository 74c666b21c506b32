package app.data.dao

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.Query
import app.converter.LegacyEntityConverter
import app.model.student.StopIdRouteName
import app.room.entity.RoomEntity
import com.prinora.data.helper.WolaSchoolRoomDatabase

abstract class StopIdRouteNameDao(db: WolaSchoolRoomDatabase) {

    val stopIdRouteNameMapper: LegacyEntityConverter = db.legacyEntityConverter;

    @Query("SELECT stop.id AS stopId, route.id AS routeId, route.name AS routeName FROM stop JOIN route ON route.id = stop.route_id WHERE stop.id IN (:stopIds)")
    abstract fun getRoomStopsWithRouteName(stopIds: List<String>): List<StopIdRouteNameRoom>

    // The route id and name of each given stop that is stored with its route
    fun getStopsWithRouteName(stopIds: List<String>): List<StopIdRouteName> =
        stopIdRouteNameMapper.toEntities(getRoomStopsWithRouteName(stopIds))

    /**
     * One row per stop id; routeId and routeName are var and can be changed after creation.
     */
    @Entity(tableName = "route_name")
    data class StopIdRouteNameRoom(
            @PrimaryKey @JvmField val stopId: String,
            @JvmField var routeId: String,
            @JvmField var routeName: String
    ) : RoomEntity
}
