/*
 * Stores Student objects in the student table and reads them back, converting between StudentRoom
 * rows and Student through the database's recordMapper. Saving works as an upsert: it updates by
 * primary key first and inserts only if nothing matched. Attendance changes write just the
 * attendance_state column and throw WolaException when the id matches no row. The list methods
 * apply items one at a time, so a throw stops the loop with earlier items already written.
 */
package app.data.dao

import androidx.annotation.WorkerThread
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.converter.RecordMapper
import app.room.entity.StudentRoom
import app.model.student.Attendance
import app.model.student.Student
import app.model.student.StudentSetAttendance
import com.prinora.data.helper.WolaSchoolRoomDatabase
import com.prinora.domain.exceptions.WolaException

@Dao
abstract class StudentDao(database: WolaSchoolRoomDatabase) {

    val mMapper: RecordMapper = database.recordMapper

    @Query("SELECT * FROM student WHERE route_id = :routeId ORDER BY id ASC")
    abstract fun getRoomStudentsByRouteId(routeId: String): List<StudentRoom>

    @Query("SELECT * FROM student ORDER BY id ASC")
    abstract fun getAllRoomStudents(): List<StudentRoom>

    /**
     * IGNORE makes a conflicting insert return -1 instead of throwing, which insertStudent turns
     * into error code 10025.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun save(student: StudentRoom): Long

    @Update
    abstract fun updateStudent(student: StudentRoom): Int

    @Query("UPDATE student SET attendance_state = :state WHERE id = :studentId")
    abstract fun updateAttendance(studentId: String, state: Attendance.AttendanceState): Int

    @WorkerThread
    fun getStudentsByRoute(routeId: String): List<Student> {
        // Each converted item is cast to Student, so a mapper result of another type throws
        // ClassCastException.
        return mMapper.toEntities(getRoomStudentsByRouteId(routeId)).map { it as Student }
    }

    @WorkerThread
    fun getAllStudents(): List<Student> = mMapper.toEntities(getAllRoomStudents()).map { it as Student }

    // Updates the stored row; inserts it only when no row was updated.
    @WorkerThread
    open fun insertStudent(student: Student) {
        val map = mMapper.toRecordModel(student)

        if (updateStudent(map) == 0) {
            if (save(map) == -1.toLong()) {
                throw WolaException(student.toString(), 10025, true)
            }
        }
    }

    @WorkerThread
    open fun insertStudents(students: List<Student>) {
        for (student in students) {
            insertStudent(student)
        }
    }

    @WorkerThread
    open fun updateAttendance(attendance: StudentSetAttendance) {
        val (studentId, state) = attendance

        // Zero affected rows means no student has that id, reported with code 10027.
        if (updateAttendance(studentId.value, state) == 0) {
            throw WolaException(attendance.studentId.value, 10027, true)
        }
    }

    open fun updateAttendances(attendances: List<StudentSetAttendance>) {
        for (attendance in attendances) {
            updateAttendance(attendance)
        }
    }
}
