package app.data.dao

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.converter.LegacyEntityConverter
import app.room.entity.RoomEntity
import com.prinora.data.helper.WolaSchoolRoomDatabase

abstract class StopIdRouteNameDao(db: WolaSchoolRoomDatabase) {

    val stopIdRouteNameMapper: LegacyEntityConverter = db.stopIdRouteNameMapper;

    /**
     * One row per id; routeId and name are var and can be changed after creation.
     */
    @Entity(tableName = "route_name")
    data class StopIdRouteNameRoom(
            @PrimaryKey override val id: String,
            var routeId: String,
            var name: String
    ) : RoomEntity
}
