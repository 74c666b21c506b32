/*
 * Stores and loads students in the Room `student` table, spreading each StudentRoom and its
 * embedded parent, attendance and absence parts over 16 flat columns and rebuilding them on read.
 * The insert and update adapters bind the same positions 1 to 16 in the same order, and the update
 * adds the id again at position 17 for its WHERE clause. Both list queries go through
 * readStudents, which owns and releases the query it is given. The attendance state is stored only
 * as text produced by the shared converter, which is also used to turn that text back into a state
 * on read.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinora.data.helper.WolaSchoolRoomDatabase;

import app.net.AttendanceStatusConverter;
import app.room.entity.AbsenceConfirmationRoom;
import app.room.entity.AbsenceRoom;
import app.room.entity.AttendanceRoom;
import app.room.entity.ParentRoom;
import app.room.entity.StudentRoom;
import app.model.student.Attendance;
import app.model.student.Student;
import app.model.student.StudentSetAttendance;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the four write methods so each base call runs between beginTransaction() and
 * endTransaction(). setTransactionSuccessful() is reached only when the base call returns without
 * throwing.
 */
public final class StudentDao2 extends StudentDao {
  /**
   * Kept here as well as passed to super, because every transaction and query in this class is run
   * on it directly.
   */
  public final RoomDatabase database;

  /**
   * Used by save; since the statement is INSERT OR REPLACE, a row whose id already exists is
   * replaced rather than causing a conflict.
   */
  public final EntityInsertionAdapter<StudentRoom> insertAdapter;

  /**
   * Used by updateStudent; it finds the row by id and returns how many rows changed.
   */
  public final EntityDeletionOrUpdateAdapter<StudentRoom> updateAdapter;

  /**
   * One instance serves both directions: writing state to text in the adapters and
   * updateAttendance, and reading text back in readStudents.
   */
  public final AttendanceStatusConverter converter = new AttendanceStatusConverter();

  /**
   * Rewrites only attendance_state for one id; each use acquires the statement and must release it
   * so the next call can reuse it.
   */
  public final SharedSQLiteStatement updateStatement;

  public StudentDao2(WolaSchoolRoomDatabase database) {
    super(database);
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<StudentRoom>(database) {
      @Override
      public String createQuery() {
        // Parameter positions in bind follow this column list exactly; adding or reordering a
        // column means shifting every later bind index.
        return "INSERT OR REPLACE INTO `student` (`id`,`name`,`comment`,`route_id`,`stop_id`,`parent_id`,`parent_username`,`parent_email`,`parent_phone`,`attendance_state`,`absence_id`,`absence_is_pick_up`,`absence_is_drop_off`,`absence_reason`,`absence_confirmation_time`,`absence_confirmation_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudentRoom value) {
        // Each nullable string binds NULL explicitly instead of passing null to bindString.
        if (value.studentId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.studentId);
        }
        if (value.studentName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.studentName);
        }
        if (value.comment == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.comment);
        }
        if (value.routeId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.routeId);
        }
        if (value.stopId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.stopId);
        }
        // A missing parent binds NULL to all four parent columns 6 to 9.
        final ParentRoom _tmpParent = value.parent;
        if (_tmpParent != null) {
          if (_tmpParent.parentId == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpParent.parentId);
          }
          if (_tmpParent.username == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpParent.username);
          }
          if (_tmpParent.email == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpParent.email);
          }
          if (_tmpParent.phone == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpParent.phone);
          }
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
        }
        final AttendanceRoom _tmpAttendance = value.attendance;
        if (_tmpAttendance != null) {
          String _tmp;
          // If the converter yields null, column 10 is NULL, and readStudents then returns a null
          // attendance, the same as when no attendance object was set.
          _tmp = converter.toWireValue(_tmpAttendance.state);
          if (_tmp == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmp);
          }
        } else {
          stmt.bindNull(10);
        }
        final AbsenceRoom _tmpAbsence = value.absence;
        if (_tmpAbsence != null) {
          if (_tmpAbsence.roomId == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpAbsence.roomId);
          }
          final int _tmp_1;
          // Booleans are stored as 1 or 0, e.g. pickUp true and dropOff false bind 12 = 1 and 13 =
          // 0; with no absence both are NULL instead, which keeps "no absence" apart from "false".
          _tmp_1 = _tmpAbsence.pickUp ? 1 : 0;
          stmt.bindLong(12, _tmp_1);
          final int _tmp_2;
          _tmp_2 = _tmpAbsence.dropOff ? 1 : 0;
          stmt.bindLong(13, _tmp_2);
          if (_tmpAbsence.reason == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpAbsence.reason);
          }
          // A missing confirmation leaves time and name NULL while the other absence columns are
          // still written.
          final AbsenceConfirmationRoom _tmpConfirmation = _tmpAbsence.confirmation;
          if (_tmpConfirmation != null) {
            stmt.bindLong(15, _tmpConfirmation.time);
            if (_tmpConfirmation.name == null) {
              stmt.bindNull(16);
            } else {
              stmt.bindString(16, _tmpConfirmation.name);
            }
          } else {
            stmt.bindNull(15);
            stmt.bindNull(16);
          }
        } else {
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
      }
    };
    // Writes all 16 columns of an existing row, matched by id; its handle result tells
    // updateStudent whether a row existed.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<StudentRoom>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement, so updateStudent never reaches
        // setTransactionSuccessful.
        return "UPDATE OR ABORT `student` SET `id` = ?,`name` = ?,`comment` = ?,`route_id` = ?,`stop_id` = ?,`parent_id` = ?,`parent_username` = ?,`parent_email` = ?,`parent_phone` = ?,`attendance_state` = ?,`absence_id` = ?,`absence_is_pick_up` = ?,`absence_is_drop_off` = ?,`absence_reason` = ?,`absence_confirmation_time` = ?,`absence_confirmation_name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudentRoom value) {
        if (value.studentId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.studentId);
        }
        if (value.studentName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.studentName);
        }
        if (value.comment == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.comment);
        }
        if (value.routeId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.routeId);
        }
        if (value.stopId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.stopId);
        }
        final ParentRoom _tmpParent = value.parent;
        if (_tmpParent != null) {
          if (_tmpParent.parentId == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpParent.parentId);
          }
          if (_tmpParent.username == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpParent.username);
          }
          if (_tmpParent.email == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpParent.email);
          }
          if (_tmpParent.phone == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpParent.phone);
          }
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
        }
        final AttendanceRoom _tmpAttendance = value.attendance;
        if (_tmpAttendance != null) {
          String _tmp;
          _tmp = converter.toWireValue(_tmpAttendance.state);
          if (_tmp == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmp);
          }
        } else {
          stmt.bindNull(10);
        }
        final AbsenceRoom _tmpAbsence = value.absence;
        if (_tmpAbsence != null) {
          if (_tmpAbsence.roomId == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpAbsence.roomId);
          }
          final int _tmp_1;
          _tmp_1 = _tmpAbsence.pickUp ? 1 : 0;
          stmt.bindLong(12, _tmp_1);
          final int _tmp_2;
          _tmp_2 = _tmpAbsence.dropOff ? 1 : 0;
          stmt.bindLong(13, _tmp_2);
          if (_tmpAbsence.reason == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpAbsence.reason);
          }
          final AbsenceConfirmationRoom _tmpConfirmation = _tmpAbsence.confirmation;
          if (_tmpConfirmation != null) {
            stmt.bindLong(15, _tmpConfirmation.time);
            if (_tmpConfirmation.name == null) {
              stmt.bindNull(16);
            } else {
              stmt.bindString(16, _tmpConfirmation.name);
            }
          } else {
            stmt.bindNull(15);
            stmt.bindNull(16);
          }
        } else {
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
        // Position 17 is the WHERE key and repeats the id from position 1, so a row is only
        // rewritten under its own id; a null id binds NULL, and `id = NULL` matches no row, so 0
        // is returned.
        if (value.studentId == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.studentId);
        }
      }
    };
    this.updateStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE student SET attendance_state = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertStudent(final Student student) {
    // endTransaction() runs on both success and failure. setTransactionSuccessful() is skipped if
    // the insert throws.
    database.beginTransaction();
    try {
      super.insertStudent(student);
      // Reached only when the base call returns normally; otherwise endTransaction rolls back the
      // base call's writes.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertStudents(final List<Student> students) {
    // The whole list goes through one transaction rather than one per student.
    database.beginTransaction();
    try {
      // If the base call throws partway through the list, none of the list's writes are committed.
      super.insertStudents(students);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateAttendance(final StudentSetAttendance set) {
    database.beginTransaction();
    try {
      // Same pattern as the inserts: the base call's writes commit together or not at all.
      super.updateAttendance(set);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateAttendances(final List<StudentSetAttendance> students) {
    // As with inserts, all updates in the list share a single transaction.
    database.beginTransaction();
    try {
      super.updateAttendances(students);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<StudentRoom> getRoomStudentsByRouteId(final String routeId) {
    // ORDER BY id gives callers a stable order; a null routeId binds NULL, and `route_id = NULL`
    // matches nothing, so an empty list comes back.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM student WHERE route_id = ? ORDER BY id ASC", 1);
    if (routeId == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, routeId);
    }
    // readStudents closes the cursor and releases this query, so it must not be used after this
    // call.
    return readStudents(query);
  }

  @Override
  public List<StudentRoom> getAllRoomStudents() {
    // Zero arguments are declared because the SQL has no placeholders.
    return readStudents(RoomSQLiteQuery.acquire("SELECT * FROM student ORDER BY id ASC", 0));
  }

  /**
   * Takes ownership of the acquired query: it is released in the finally block whether reading
   * succeeds or throws.
   */
  private List<StudentRoom> readStudents(final RoomSQLiteQuery query) {
    database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(database, query, false, null);
    try {
      // Column indexes are looked up by name once before the loop; a missing column throws here
      // rather than on each row.
      final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
      final int commentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "comment");
      final int routeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "route_id");
      final int stopIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stop_id");
      final int parentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parent_id");
      final int usernameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parent_username");
      final int emailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parent_email");
      final int phoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parent_phone");
      final int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "attendance_state");
      final int absenceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "absence_id");
      final int pickUpIndex = CursorUtil.getColumnIndexOrThrow(cursor, "absence_is_pick_up");
      final int dropOffIndex = CursorUtil.getColumnIndexOrThrow(cursor, "absence_is_drop_off");
      final int reasonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "absence_reason");
      final int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "absence_confirmation_time");
      final int confirmedByIndex = CursorUtil.getColumnIndexOrThrow(cursor, "absence_confirmation_name");
      // Presized to the row count so the list does not grow while filling.
      final List<StudentRoom> students = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        // A ParentRoom is built for every row, even when all four parent columns are NULL, in
        // which case its fields are all null.
        final ParentRoom _tmpParent = new ParentRoom(cursor.getString(parentIdIndex), cursor.getString(usernameIndex),
            cursor.getString(emailIndex), cursor.getString(phoneIndex));
        // An embedded part whose columns are all NULL reads back as null, as it was bound.
        final AttendanceRoom _tmpAttendance = cursor.isNull(stateIndex) ? null
            : new AttendanceRoom(converter.fromWireValue(cursor.getString(stateIndex)));
        AbsenceRoom _tmpAbsence = null;
        // The absence counts as missing only when all six absence columns are NULL; e.g. a row
        // with only absence_is_pick_up = 0 still yields an AbsenceRoom with pickUp false.
        if (!(cursor.isNull(absenceIdIndex) && cursor.isNull(pickUpIndex) && cursor.isNull(dropOffIndex)
            && cursor.isNull(reasonIndex) && cursor.isNull(timeIndex) && cursor.isNull(confirmedByIndex))) {
          // The confirmation is null only when both its time and name are NULL.
          final AbsenceConfirmationRoom _tmpConfirmation = cursor.isNull(timeIndex) && cursor.isNull(confirmedByIndex)
              ? null : new AbsenceConfirmationRoom(cursor.getLong(timeIndex), cursor.getString(confirmedByIndex));
          // Stored 1 or 0 is turned back into a boolean by comparing with 0.
          _tmpAbsence = new AbsenceRoom(cursor.getString(absenceIdIndex), cursor.getInt(pickUpIndex) != 0,
              cursor.getInt(dropOffIndex) != 0, cursor.getString(reasonIndex), _tmpConfirmation);
        }
        students.add(new StudentRoom(cursor.getString(idIndex), cursor.getString(nameIndex),
            cursor.getString(commentIndex), cursor.getString(routeIdIndex), cursor.getString(stopIdIndex), _tmpParent,
            _tmpAttendance, _tmpAbsence));
      }
      return students;
    } finally {
      cursor.close();
      query.release();
    }
  }

  @Override
  public long save(final StudentRoom student) {
    // insertStudent calls this only after an update matched no row, so nothing is replaced.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the SQLite rowid of the written row; the transaction is marked successful only
      // after the insert returns.
      final long rowId = insertAdapter.insertAndReturnId(student);
      database.setTransactionSuccessful();
      return rowId;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int updateStudent(final StudentRoom student) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the number of rows changed; 0 means no stored row had this student's id.
      final int updated = updateAdapter.handle(student);
      database.setTransactionSuccessful();
      return updated;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int updateAttendance(final String studentId, final Attendance.AttendanceState state) {
    database.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding and released in the finally block, after
    // endTransaction, so a failed update does not keep it held.
    final SupportSQLiteStatement stmt = updateStatement.acquire();
    // Uses the same text form as the adapters' column 10, so a row written here reads back like
    // one written by save or updateStudent.
    final String wireState = converter.toWireValue(state);
    if (wireState == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, wireState);
    }
    if (studentId == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, studentId);
    }
    database.beginTransaction();
    try {
      // Returns the affected row count: 1 when the id exists, 0 when it does not or when studentId
      // is null.
      final int updated = stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return updated;
    } finally {
      database.endTransaction();
      updateStatement.release(stmt);
    }
  }
}
