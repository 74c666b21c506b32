/*
 * Chooses per stop between updating and inserting by counting stored rows with that stop's id. It
 * writes through the database and adapters of StopDao, so the object must be a StopDao at runtime,
 * and it converts rows read by the subclass into Stop models.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.prinora.data.helper.WolaSchoolRoomDatabase;

import app.converter.AreaConverter;
import app.room.entity.StopRoom;
import app.model.student.Stop;

import java.util.List;

public abstract class StopDaoBase {
    public final AreaConverter stopConverter;

    public StopDaoBase(WolaSchoolRoomDatabase wolaSchoolRoomDatabase) {
        this.stopConverter = wolaSchoolRoomDatabase.areaConverter;
    }

    public void upsertStops(Stop stop) {
        final String stopId = stop.getId();
        // The generated subclass holds the database and the adapters
        final StopDao stopDao = (StopDao) this;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM stop WHERE id = ?", 1);
        // A null id binds NULL, COUNT then returns 0, and the stop goes down the insert path.
        if (stopId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, stopId);
        }
        stopDao.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(stopDao.database, query, false, null);
        int count;
        try {
            count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
        // A count of 1 updates the stored row in place; a count of 0 inserts a new one.
        if (count > 0) {
            final StopRoom[] stops = {this.stopConverter.toModel(stop)};
            stopDao.database.assertNotSuspendingTransaction();
            stopDao.database.beginTransaction();
            try {
                stopDao.updateAdapter.handleMultiple(stops);
                stopDao.database.setTransactionSuccessful();
            } finally {
                stopDao.database.endTransaction();
            }
        } else {
            final StopRoom[] stops = {this.stopConverter.toModel(stop)};
            stopDao.database.assertNotSuspendingTransaction();
            stopDao.database.beginTransaction();
            try {
                stopDao.insertionAdapter.insert(stops);
                stopDao.database.setTransactionSuccessful();
            } finally {
                stopDao.database.endTransaction();
            }
        }
    }

    // Stops of the given route
    public List<Stop> getStopsByRoute(String routeId) {
        // Converts the StopRoom rows from the subclass into Stop models; a route with no rows
        // gives whatever the converter returns for an empty list.
        return this.stopConverter.toEntities(getRoomStopsByRouteId(routeId));
    }

    public abstract List<StopRoom> getRoomStopsByRouteId(String routeId);
}
