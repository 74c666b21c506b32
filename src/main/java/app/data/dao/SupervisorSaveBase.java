package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.prinora.data.helper.WolaSchoolRoomDatabase;

import app.converter.MarkerConverter;
import app.room.entity.LocalMarkerRef;
import app.model.student.Stop2;

import java.util.List;

/**
 * save() casts this to SupervisorDao, so any other subclass fails with ClassCastException.
 */
public abstract class SupervisorSaveBase {

  public final MarkerConverter mapper;

  public SupervisorSaveBase(WolaSchoolRoomDatabase db) {
    mapper = db.markerConverter;
  }

  public void save(Stop2 supervisor) {
    String markerId = supervisor.stopId;
    String routeId = supervisor.code;

    SupervisorDao self = (SupervisorDao) this;
    // The row key is the pair of stopId and code. A null in either binds NULL, the count is 0,
    // and the insert path is taken.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM supervisor WHERE id = ? AND route_id = ?", 2);
    {
      if (markerId == null) {
        query.bindNull(1);
      } else {
        query.bindString(1, markerId);
      }
      if (routeId == null) {
        query.bindNull(2);
      } else {
        query.bindString(2, routeId);
      }
    }
    boolean isAlreadyInserted;
    {
      self.database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(self.database, query, false, null);
      int i;
      try {
        i = 0;
        // An empty cursor leaves the count at 0.
        if (cursor.moveToFirst()) {
          i = cursor.getInt(0);
        }
      } finally {
        // The cursor is closed and query.release() is called even if reading throws.
        cursor.close();
        query.release();
      }

      isAlreadyInserted = i > 0;
    }

    // An existing row for this id and route is updated, otherwise a new one is inserted.
    if (isAlreadyInserted) {
      LocalMarkerRef localMarkerRef = mapper.toModel(supervisor);
      LocalMarkerRef[] localMarkerRefs = {localMarkerRef};
      self.database.assertNotSuspendingTransaction();
      self.database.beginTransaction();
      try {
        self.updateAdapter.handleMultiple(localMarkerRefs);
        self.database.setTransactionSuccessful();
      } finally {
        self.database.endTransaction();
      }
    } else {
      LocalMarkerRef localMarkerRef = mapper.toModel(supervisor);
      LocalMarkerRef[] markers = {localMarkerRef};
      self.database.assertNotSuspendingTransaction();
      self.database.beginTransaction();
      try {
        self.insertAdapter.insert(markers);
        self.database.setTransactionSuccessful();
      } finally {
        self.database.endTransaction();
      }
    }
  }

  // Supervisors of the given route
  public List<Stop2> getSupervisorsByRoute(String routeId) {
    return mapper.toEntities(getRoomSupervisorsByRouteId(routeId));
  }

  public abstract List<LocalMarkerRef> getRoomSupervisorsByRouteId(String routeId);
}
