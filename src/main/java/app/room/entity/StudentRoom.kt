/*
 * Room table of students, keyed by a supplied id with no auto-generation. The parent, attendance
 * and absence are flattened into the same row under the parent_, attendance_ and absence_
 * prefixes, so the absence pick-up flag is stored as absence_is_pick_up. Each row holds one
 * stop_id, while Student carries a list of stop ids.
 */
package app.room.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class StudentRoom(

    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "id")
    @JvmField val studentId: String,

    @ColumnInfo(name = "name")
    @JvmField val studentName: String,

    @JvmField val comment: String,

    @ColumnInfo(name = "route_id")
    @JvmField val routeId: String,

    @ColumnInfo(name = "stop_id")
    @JvmField val stopId: String,

    @Embedded(prefix = "parent_")
    @JvmField val parent: ParentRoom,

    @Embedded(prefix = "attendance_")
    @JvmField val attendance: AttendanceRoom?,

    @Embedded(prefix = "absence_")
    @JvmField val absence: AbsenceRoom?

) : RoomEntity
