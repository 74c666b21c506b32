package app.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinora.data.helper.WolaSchoolRoomDatabase;

import app.room.entity.LocalMarkerRef;
import app.model.student.Stop2;

/**
 * Supervisor rows are keyed by id together with route_id, so the same id can appear once per
 * route.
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
        // A conflict replaces the existing row instead of failing.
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

        // Parameters 4 and 5 repeat the id and routeId bound at 1 and 3, so the update rewrites
        // the matched row without changing its key. A null id or routeId matches no row.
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
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

}
