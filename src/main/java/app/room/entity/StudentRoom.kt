package app.room.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Primary key is not generated, so callers supply id; the embedded parent, attendance and absence
 * each add their own prefixed columns.
 */
@Entity
class StudentRoom(

    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "id")
    val id: String,

    @ColumnInfo(name = "name")
    val name: String,

    val comment: String,

    @ColumnInfo(name = "route_id")
    val route_id: String,

    @ColumnInfo(name = "stop_id")
    val stop_id: String,

    @Embedded(prefix = "parent_")
    val parent: ParentRoom,

    @Embedded(prefix = "attendance_")
    val attendance: AttendanceRoom?,

    @Embedded(prefix = "absence_")
    val absence: AbsenceRoom?

) : RoomEntity
