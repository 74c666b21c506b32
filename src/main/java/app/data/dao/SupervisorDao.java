/*
 * Stores supervisor entries as (id, name, route_id) rows in the Room `supervisor` table, where one
 * id can appear once per route. The adapters built here are used by the base class's save, which
 * counts rows matching the id and route pair and then either updates or inserts, each in its own
 * transaction. The save override here wraps that whole count-then-write sequence in one outer
 * transaction. getRoomSupervisorsByRouteId supplies the rows that the base class maps to Stop2
 * objects.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinora.data.helper.WolaSchoolRoomDatabase;

import app.room.entity.LocalMarkerRef;
import app.model.student.Stop2;

import java.util.ArrayList;
import java.util.List;

/**
 * The base class casts itself to this type and reads database, insertAdapter and updateAdapter
 * through that cast, so it depends on these fields being reachable from it.
 */
public final class SupervisorDao extends SupervisorSaveBase {
  public final RoomDatabase database;
  public final EntityInsertionAdapter<LocalMarkerRef> insertAdapter;
  public final EntityDeletionOrUpdateAdapter<LocalMarkerRef> updateAdapter;

  public SupervisorDao(WolaSchoolRoomDatabase database) {
    super(database);
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<LocalMarkerRef>(database) {
      @Override
      public String createQuery() {
        // The base class calls this only after its count found no row with the same id and route.
        return "INSERT OR REPLACE INTO `supervisor` (`id`,`name`,`route_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalMarkerRef value) {
        if(value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }

        if(value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }

        if(value.routeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.routeId);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<LocalMarkerRef>(database) {
      @Override
      public String createQuery() {
        // Positions 4 and 5 repeat the id and route from 1 and 3, so only the row with that exact
        // pair is rewritten; the same id on another route is left alone.
        return "UPDATE OR ABORT `supervisor` SET `id` = ?,`name` = ?,`route_id` = ? WHERE `id` = ? AND `route_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalMarkerRef value) {
        if(value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }

        if(value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }

        if(value.routeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.routeId);
        }

        if(value.id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.id);
        }

        if(value.routeId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.routeId);
        }

      }
    };
  }

  @Override
  public void save(Stop2 supervisor) {
    // This outer transaction surrounds the base save, which runs its count query and then its own
    // transaction for the write.
    database.beginTransaction();
    try {
      super.save(supervisor);
      // If the count or the write throws, this is skipped and endTransaction rolls back everything
      // done inside.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<LocalMarkerRef> getRoomSupervisorsByRouteId(String routeId) {
    // No ORDER BY, so the row order is whatever SQLite returns; a null routeId binds NULL and
    // matches no row.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM supervisor WHERE route_id = ?", 1);
    if (routeId == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, routeId);
    }
    database.assertNotSuspendingTransaction();
    Cursor cursor = DBUtil.query(database, query, false, null);
    try {
      int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
      int routeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "route_id");
      // Each row is mapped straight into a LocalMarkerRef; the cursor is closed and the query
      // released in finally.
      List<LocalMarkerRef> supervisors = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        supervisors.add(new LocalMarkerRef(cursor.getString(idIndex), cursor.getString(nameIndex), cursor.getString(routeIdIndex)));
      }
      return supervisors;
    } finally {
      cursor.close();
      query.release();
    }
  }
}
