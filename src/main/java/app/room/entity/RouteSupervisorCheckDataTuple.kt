/*
 * Flat query result for route supervisor checks, with column names set explicitly. Unlike
 * RouteSupervisorCheckData, it holds the active supervisor only as an id string.
 */
package app.room.entity

import androidx.room.ColumnInfo
import java.util.UUID

data class RouteSupervisorCheckDataTuple(
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "is_active")
    val is_active: Boolean,
    @ColumnInfo(name = "active_supervisor_id")
    val active_supervisor_id: String?,
    @ColumnInfo(name = "active_device_id")
    val active_device_id: UUID?
)
