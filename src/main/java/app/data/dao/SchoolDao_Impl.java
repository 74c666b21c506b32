/*
 * Data access for the `school` table. The constructor builds three statements against one
 * database: an insert-or-replace adapter, an update adapter keyed by id, and a shared delete-all
 * statement. upsertSchool runs the superclass logic inside a single transaction. getSchool reads a
 * school's coordinates by joining from a route id, and deleteAll empties the table in its own
 * transaction. An entity maps to four columns, and its optional origin is split into latitude and
 * longitude.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinora.data.helper.WolaSchoolRoomDatabase;
import com.prinora.domain.entity.GeoPoint;

import app.room.entity.GeoPointRoom;
import app.room.entity.RouteRoom;
import app.model.student.Station;

/**
 * Supplies the database and adapters that SchoolDao casts to.
 */
public final class SchoolDao_Impl extends SchoolDao {
    /**
     * The transactions and queries below run on this instance, which is also the one handed to the
     * superclass.
     */
    public final RoomDatabase database;

    /**
     * When a row clashes on a unique or primary key column, SQLite deletes the old row and inserts
     * the new one.
     */
    public final EntityInsertionAdapter<RouteRoom> insertionAdapter;

    /**
     * Matches the row whose `id` equals the entity's routeId; when none matches, the update
     * changes nothing.
     */
    public final EntityDeletionOrUpdateAdapter<RouteRoom> updateAdapter;

    /**
     * Compiled once and reused across calls, so each acquire must be paired with a release, as
     * deleteAll does in its finally block.
     */
    public final SharedSQLiteStatement deleteAllQuery;

    public SchoolDao_Impl(final WolaSchoolRoomDatabase database) {
        super(database);
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RouteRoom>(database) {

            public String createQuery() {
                // Binds routeId to `id`, then the name, then the origin latitude and longitude.
                return "INSERT OR REPLACE INTO `school` (`id`,`name`,`latitude`,`longitude`) VALUES (?,?,?,?)";
            }

            // Indexes are 1-based and follow the column order of createQuery. For example, routeId
            // "r1", name null and origin (52.2, 21.0) bind as 1="r1", 2=NULL, 3=52.2, 4=21.0.
            public void bind(SupportSQLiteStatement statement, RouteRoom share) {
                String routeId = share.routeId;
                if (routeId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, routeId);
                }
                String name = share.name;
                if (name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, name);
                }
                // Coordinates are all or nothing. A present origin binds both as doubles, and a
                // null origin leaves both NULL.
                GeoPointRoom geoPointRoom = share.origin;
                if (geoPointRoom != null) {
                    statement.bindDouble(3, (double) geoPointRoom.latitude);
                    statement.bindDouble(4, (double) geoPointRoom.longitude);
                    // Returns early so the NULL binds below run only for a null origin.
                    return;
                }
                statement.bindNull(3);
                statement.bindNull(4);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<RouteRoom>(database) {

            public String createQuery() {
                // OR ABORT fails the statement on a constraint violation. Parameter 5 repeats
                // routeId, so the id is never changed.
                return "UPDATE OR ABORT `school` SET `id` = ?,`name` = ?,`latitude` = ?,`longitude` = ? WHERE `id` = ?";
            }


            // Binds the same four values as the insert adapter, plus the WHERE value in slot 5.
            public void bind(SupportSQLiteStatement statement, RouteRoom share) {
                String routeId = share.routeId;
                if (routeId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, routeId);
                }
                String name = share.name;
                if (name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, name);
                }
                GeoPointRoom geoPointRoom = share.origin;
                if (geoPointRoom != null) {
                    statement.bindDouble(3, (double) geoPointRoom.latitude);
                    statement.bindDouble(4, (double) geoPointRoom.longitude);
                } else {
                    statement.bindNull(3);
                    statement.bindNull(4);
                }
                // A null routeId binds NULL here, and `id` = NULL is never true in SQL, so such an
                // entity updates no row.
                String whereId = share.routeId;
                if (whereId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, whereId);
                }
            }
        };
        this.deleteAllQuery = new SharedSQLiteStatement(database) {

            public String createQuery() {
                // Clears the whole table. There is no WHERE clause.
                return "DELETE FROM school";
            }
        };
    }

    /**
     * If the superclass upsert throws, setTransactionSuccessful is skipped and endTransaction
     * rolls back every write made inside it.
     */
    @Override
    public void upsertSchool(final Station station) {
        // setTransactionSuccessful() runs only after the whole upsert returns, including the count,
        // the write and every route save. endTransaction() runs in any case.
        this.database.beginTransaction();
        try {
            super.upsertSchool(station);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public GeoPoint getSchool(final String routeId) {
        // A route id that matches several joined rows still yields one point, because only the
        // first row is read.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT school.latitude, school.longitude FROM school JOIN route ON route.school_id = school.id WHERE route.id = ?", 1);
        if (routeId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, routeId);
        }
        this.database.assertNotSuspendingTransaction();
        // Passing false asks for no copy of the cursor, and null means there is no cancellation
        // signal.
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // No row means the route, and so its school, is not stored.
            return cursor.moveToFirst() ? new GeoPoint(cursor.getDouble(0), cursor.getDouble(1)) : null;
        } finally {
            // Runs even when reading throws; release hands the query back to Room's pool, so it
            // must not be touched afterwards.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released after endTransaction, so the statement is
        // returned even when the delete fails.
        final SupportSQLiteStatement statement = this.deleteAllQuery.acquire();
        this.database.beginTransaction();
        try {
            // This call returns the count of deleted rows, but the count is not used.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllQuery.release(statement);
        }
    }
}
