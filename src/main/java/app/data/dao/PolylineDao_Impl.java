/*
 * Implements the polyline DAO on Room. Two entity adapters write LocalTrack rows into the polyline
 * table: one inserts with OR REPLACE and one updates by bus_stops_hash. Two pooled queries read
 * back either a row count or the encoded polyline for a hash. Every method works on the same
 * database field, and insert, update and upsertPolyline each open a transaction. upsertPolyline
 * calls the superclass inside its transaction. Reads bind their argument, run the query, then
 * close the cursor and release the query in finally.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.room.entity.LocalTrack;
import app.model.student.TripMeta;
import com.prinora.data.helper.WolaSchoolRoomDatabase;

/**
 * DAO for the polyline table. Each insert or update batch runs in its own transaction.
 */
public final class PolylineDao_Impl extends PolylineDao {

    public final RoomDatabase database;
    /**
     * Built once in the constructor; each insert call reuses its compiled statement and binds one
     * entity at a time.
     */
    public final EntityInsertionAdapter<LocalTrack> insertAdapter;
    /**
     * Its statement has four placeholders: the three new column values, followed by the hash that
     * selects the row.
     */
    public final EntityDeletionOrUpdateAdapter<LocalTrack> updateAdapter;

    /**
     * super(database) runs before these fields are set, so the superclass constructor sees none of
     * the adapters.
     */
    public PolylineDao_Impl(WolaSchoolRoomDatabase database) {
        super(database);
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<LocalTrack>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, LocalTrack entity) {
                // Binding order must match createQuery: bus_stops_hash, encoded_polyline,
                // route_id. Null strings are bound as SQL NULL.
                String busStopsHash = entity.busStopsHash;
                if (busStopsHash == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, busStopsHash);
                }
                String encodedPolyline = entity.encodedPolyline;
                if (encodedPolyline == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, encodedPolyline);
                }
                String routeId = entity.routeId;
                if (routeId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, routeId);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE: a row conflicting on a unique key is replaced rather than raising an
                // error.
                return "INSERT OR REPLACE INTO `polyline` (`bus_stops_hash`,`encoded_polyline`,`route_id`) VALUES (?,?,?)";
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<LocalTrack>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, LocalTrack entity) {
                // Positions 1 to 3 follow the SET list of createQuery, in the same order as the
                // insert adapter.
                String busStopsHash = entity.busStopsHash;
                if (busStopsHash == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, busStopsHash);
                }
                String encodedPolyline = entity.encodedPolyline;
                if (encodedPolyline == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, encodedPolyline);
                }
                String routeId = entity.routeId;
                if (routeId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, routeId);
                }
                // Parameter 4 is the WHERE key. It reuses busStopsHash, so an update never changes
                // the key itself.
                String whereHash = entity.busStopsHash;
                // A null hash binds NULL here, and WHERE bus_stops_hash = NULL is never true in
                // SQL, so such an entity updates no row.
                if (whereHash == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, whereHash);
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT: a constraint violation undoes this statement and throws.
                return "UPDATE OR ABORT `polyline` SET `bus_stops_hash` = ?,`encoded_polyline` = ?,`route_id` = ? WHERE `bus_stops_hash` = ?";
            }
        };
    }

    /**
     * An empty argument list still begins and commits a transaction that writes nothing.
     */
    @Override
    public void insert(LocalTrack... jobEntity) {
        // Fails fast if the thread is inside a suspending Room transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(jobEntity);
            database.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful this rolls back, so one failing entity discards the
            // whole batch.
            database.endTransaction();
        }
    }

    @Override
    public void update(LocalTrack... jobEntity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Entities whose hash matches no row change nothing; the returned count is ignored.
            updateAdapter.handleMultiple(jobEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns how many rows have this hash rather than a flag, so a caller tests for a value above
     * 0.
     */
    @Override
    public int isExist(String id) {
        // Compares the argument with bus_stops_hash. A null argument matches no row, so the count
        // is 0.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM polyline WHERE bus_stops_hash = ?", 1);
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        database.assertNotSuspendingTransaction();
        // With false, the cursor is used as returned rather than copied into memory, and no
        // cancellation signal is given.
        Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // An empty cursor is read as 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            // Returns the pooled query for reuse; it must not be touched afterwards.
            statement.release();
        }
    }

    @Override
    public void upsertPolyline(TripMeta polyline) {
        // Runs the check and the write in one transaction. The nested begin in insert or update
        // joins it, and any failure rolls back both.
        database.beginTransaction();
        try {
            super.upsertPolyline(polyline);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Yields null both when no row has the hash and when the stored polyline is NULL, so callers
     * cannot tell the two apart.
     */
    @Override
    public String getPolyline(String busStopsHash) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT encoded_polyline FROM polyline WHERE bus_stops_hash = ?", 1);
        if (busStopsHash == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, busStopsHash);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // If several rows share the hash, only the first one the cursor yields is read.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Same order as in isExist: the cursor is closed before the pooled query goes back.
            cursor.close();
            statement.release();
        }
    }
}
