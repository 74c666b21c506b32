/*
 * Room DAO for the notifications table, which maps ScheduleOptions rows holding an id and five
 * boolean flags. Insert and update run through prebuilt adapters inside a transaction. isExist and
 * findById each acquire a one-parameter query and close the cursor and release the statement in
 * finally. upsertNotification wraps the inherited check-then-write in one transaction, so the
 * existence check and the write commit together.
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

import app.room.entity.ScheduleOptions;
import app.model.student.TripFlags;
import com.prinora.data.helper.WolaSchoolRoomDatabase;

public final class NotificationDao extends NotificationDaoBase {

    public final RoomDatabase database;
    public final EntityInsertionAdapter<ScheduleOptions> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<ScheduleOptions> updateAdapter;

    public NotificationDao(WolaSchoolRoomDatabase database) {
        super(database);
        this.database = database;
        // Binds in the INSERT column order: id at 1, then the five flags at 2 to 6, each as 1 or
        // 0. For example, start true and stop5 false bind 1 and 0.
        insertAdapter = new EntityInsertionAdapter<ScheduleOptions>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ScheduleOptions entity) {
                String id = entity.id;
                if (id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, id);
                }
                statement.bindLong(2, (long) (entity.start ? 1 : 0));
                statement.bindLong(3, (long) (entity.stop5 ? 1 : 0));
                statement.bindLong(4, (long) (entity.stop10 ? 1 : 0));
                statement.bindLong(5, (long) (entity.stop ? 1 : 0));
                statement.bindLong(6, (long) (entity.end ? 1 : 0));
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes inserting an id that already exists replace that row instead of
                // failing.
                return "INSERT OR REPLACE INTO `notifications` (`id`,`start`,`stop_5`,`stop_10`,`stop`,`end`) VALUES (?,?,?,?,?,?)";
            }
        };
        // Binds the same six SET values, then binds the id again at 7 for the WHERE clause, so
        // each row is matched by its own id.
        updateAdapter = new EntityDeletionOrUpdateAdapter<ScheduleOptions>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ScheduleOptions entity) {
                String id = entity.id;
                if (id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, id);
                }
                statement.bindLong(2, (long) (entity.start ? 1 : 0));
                statement.bindLong(3, (long) (entity.stop5 ? 1 : 0));
                statement.bindLong(4, (long) (entity.stop10 ? 1 : 0));
                statement.bindLong(5, (long) (entity.stop ? 1 : 0));
                statement.bindLong(6, (long) (entity.end ? 1 : 0));
                String whereId = entity.id;
                if (whereId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, whereId);
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail the statement instead of replacing
                // another row.
                return "UPDATE OR ABORT `notifications` SET `id` = ?,`start` = ?,`stop_5` = ?,`stop_10` = ?,`stop` = ?,`end` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public void insert(ScheduleOptions... jobEntity) {
        // Room's check that this blocking call is not made from inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(jobEntity);
            // Without this mark, endTransaction rolls back. An exception from the adapter
            // therefore discards every entity passed in the call.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(ScheduleOptions... jobEntity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Runs the UPDATE once per entity. An entity whose id matches no row changes nothing
            // and raises no error.
            updateAdapter.handleMultiple(jobEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int isExist(String id) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM notifications WHERE id = ?", 1);
        // A null id binds NULL, and "id = NULL" matches no row in SQL, so the count is 0.
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // COUNT returns one row even when nothing matches. The 0 fallback only covers a cursor
            // with no rows at all.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void upsertNotification(TripFlags notification) {
        // The inherited isExist and the following update or insert run inside this transaction.
        // Their own begin and end calls nest within it and commit only when this outer transaction
        // ends successfully.
        database.beginTransaction();
        try {
            super.upsertNotification(notification);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public ScheduleOptions findById(String id) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM notifications WHERE id = ?", 1);
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // No row for the id gives null, which getNotification passes on to toEntityOrNull.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The flags are stored as 1 or 0, so any other value than 0 reads as true.
            return new ScheduleOptions(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
                    cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "start")) != 0,
                    cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "stop_5")) != 0,
                    cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "stop_10")) != 0,
                    cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "stop")) != 0,
                    cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "end")) != 0);
        } finally {
            // Releasing the statement returns the acquired query to Room's pool, so it must come
            // after the cursor is done.
            cursor.close();
            statement.release();
        }
    }
}
