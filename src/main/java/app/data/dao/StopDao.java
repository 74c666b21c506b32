/*
 * Reads and writes rows of the stop table for the upsert logic inherited from StopDaoBase, which
 * reaches the database and both adapters through this class. upsertStops wraps that inherited
 * count-then-write in an outer transaction. getRoomStopsByRouteId turns the rows of one route into
 * StopRoom objects. Both adapters bind the same seven columns in the same order, and the read side
 * expects a location stored as two nullable doubles.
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

import app.room.entity.GeoPointRoom;
import app.room.entity.StopRoom;
import app.model.student.Stop;

import java.util.ArrayList;
import java.util.List;

public final class StopDao extends StopDaoBase {
    /**
     * Public so StopDaoBase can reach it after casting itself to this class.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<StopRoom> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<StopRoom> updateAdapter;

    public StopDao(WolaSchoolRoomDatabase wolaSchoolRoomDatabase) {
        super(wolaSchoolRoomDatabase);
        this.database = wolaSchoolRoomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<StopRoom>(wolaSchoolRoomDatabase) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE deletes any row whose id clashes and writes the new one in its
                // place.
                return "INSERT OR REPLACE INTO `stop` (`id`,`address`,`dropoff`,`pickup`,`route_id`,`latitude`,`longitude`) VALUES (?,?,?,?,?,?,?)";
            }

            // The field-to-column mapping is name to address, arrivalMs to dropoff, departureMs to
            // pickup and code to route_id.
            public void bind(SupportSQLiteStatement statement, StopRoom stopRoom) {
                String stopId = stopRoom.stopId;
                if (stopId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, stopId);
                }
                String name = stopRoom.name;
                if (name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, name);
                }
                // Null times stay NULL instead of becoming 0, so the read side can tell a missing
                // time from a zero one.
                Long arrivalMs = stopRoom.arrivalMs;
                if (arrivalMs == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, arrivalMs);
                }
                Long departureMs = stopRoom.departureMs;
                if (departureMs == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, departureMs);
                }
                String code = stopRoom.code;
                if (code == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, code);
                }
                GeoPointRoom pointRoom = stopRoom.location;
                // A present location fills both coordinates and returns early; a null one writes
                // NULL to both, which the read side maps back to a null location.
                if (pointRoom != null) {
                    statement.bindDouble(6, (double) pointRoom.latitude);
                    statement.bindDouble(7, (double) pointRoom.longitude);
                    return;
                }
                statement.bindNull(6);
                statement.bindNull(7);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<StopRoom>(wolaSchoolRoomDatabase) {
            @Override
            public String createQuery() {
                // On a constraint conflict, UPDATE OR ABORT undoes only this statement and reports
                // the conflict as an exception.
                return "UPDATE OR ABORT `stop` SET `id` = ?,`address` = ?,`dropoff` = ?,`pickup` = ?,`route_id` = ?,`latitude` = ?,`longitude` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, StopRoom stopRoom) {
                String stopId = stopRoom.stopId;
                if (stopId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, stopId);
                }
                String name = stopRoom.name;
                if (name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, name);
                }
                Long arrivalMs = stopRoom.arrivalMs;
                if (arrivalMs == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, arrivalMs);
                }
                Long departureMs = stopRoom.departureMs;
                if (departureMs == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, departureMs);
                }
                String code = stopRoom.code;
                if (code == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, code);
                }
                GeoPointRoom pointRoom = stopRoom.location;
                if (pointRoom != null) {
                    statement.bindDouble(6, (double) pointRoom.latitude);
                    statement.bindDouble(7, (double) pointRoom.longitude);
                } else {
                    statement.bindNull(6);
                    statement.bindNull(7);
                }
                // Index 8 feeds WHERE id = ?, so a null stopId matches no row and the update
                // changes nothing.
                String whereId = stopRoom.stopId;
                if (whereId == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, whereId);
                }
            }
        };
    }

    @Override
    public void upsertStops(final Stop stop) {
        // setTransactionSuccessful() runs only if the count and the write both return normally.
        // endTransaction() always runs.
        this.database.beginTransaction();
        try {
            // Holding one transaction around the count and the write keeps another writer from
            // inserting the same id between them.
            super.upsertStops(stop);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<StopRoom> getRoomStopsByRouteId(final String routeId) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM stop WHERE route_id = ?", 1);
        // A null routeId binds NULL, and route_id = NULL is never true, so the method returns an
        // empty list.
        if (routeId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, routeId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // A missing column throws IllegalArgumentException before any row is read.
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            final int dropoffIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dropoff");
            final int pickupIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pickup");
            final int routeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "route_id");
            final int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            // Sized to the row count up front, so appending the rows never grows the list.
            final List<StopRoom> stops = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Both coordinates NULL give a null location, as the binds above store it.
                final GeoPointRoom location = cursor.isNull(latitudeIndex) && cursor.isNull(longitudeIndex) ? null
                        : new GeoPointRoom(cursor.getDouble(latitudeIndex), cursor.getDouble(longitudeIndex));
                // The values are passed in the constructor's order: id, location, address,
                // dropoff, pickup, route_id.
                stops.add(new StopRoom(cursor.getString(idIndex), location, cursor.getString(addressIndex),
                        cursor.isNull(dropoffIndex) ? null : cursor.getLong(dropoffIndex),
                        cursor.isNull(pickupIndex) ? null : cursor.getLong(pickupIndex),
                        cursor.getString(routeIdIndex)));
            }
            return stops;
        } finally {
            // Closing the cursor and releasing the pooled query happen on every exit path, and the
            // query must not be used after release.
            cursor.close();
            query.release();
        }
    }
}
