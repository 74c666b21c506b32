/*
 * Keeps route event messages in the route_events table through Room. An insert adapter and an
 * update adapter map a Message's id, text and two timestamps onto columns. Two shared statements
 * mark every row seen or empty the table, and two queries read rows back through readMessages.
 * insertMessage, updateMessage and markAllSeen assert that no suspending transaction is open,
 * begin a transaction, commit only after the statement returns and end it in finally.
 * saveRouteEvent runs the superclass logic inside such a transaction.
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

import app.room.entity.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps saveRouteEvent the same way RouteDao2 wraps its queries.
 */
public final class RouteEventDao_Impl extends RouteEventDao {
    public final RoomDatabase __db;
    /**
     * Compiled once; each insertMessage call reuses it.
     */
    public final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;
    public final EntityDeletionOrUpdateAdapter<Message> __updateAdapterOfMessage;
    /**
     * Shared statements are compiled once and lent out by acquire, and every acquire must be
     * matched by a release.
     */
    public final SharedSQLiteStatement markAllSeenQuery;
    public final SharedSQLiteStatement deleteAllQuery;

    /**
     * super runs before any field here is set, so the superclass constructor sees none of them.
     */
    public RouteEventDao_Impl(WolaSchoolRoomDatabase wolaSchoolRoomDatabase) {
        super(wolaSchoolRoomDatabase);
        final RoomDatabase roomDatabase = wolaSchoolRoomDatabase;
        this.__db = roomDatabase;

        this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(roomDatabase) {
            @Override
            public String createQuery() {
                // Binds messageId to `id`, message to `message`, createdAt to `last_known` and
                // expiresAt to `seen`. A row with the same `id` is replaced.
                return "INSERT OR REPLACE INTO `route_events` (`id`,`message`,`last_known`,`seen`) VALUES (?,?,?,?)";
            }

            // Positions 1 to 4 follow the column list of createQuery, so changing one without the
            // other writes fields into the wrong columns.
            public void bind(SupportSQLiteStatement statement, Message message) {
                String messageId = message.messageId;
                if (messageId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, messageId);
                }
                String text = message.message;
                if (text == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, text);
                }
                // Both timestamps are bound as plain longs, so unlike the strings they are never
                // NULL.
                statement.bindLong(3, message.createdAt);
                statement.bindLong(4, message.expiresAt);
            }
        };
        this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(roomDatabase) {
            @Override
            public String createQuery() {
                // Parameter 5 repeats messageId, so the row is found and rewritten under the same
                // id.
                return "UPDATE OR ABORT `route_events` SET `id` = ?,`message` = ?,`last_known` = ?,`seen` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, Message message) {
                String messageId = message.messageId;
                if (messageId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, messageId);
                }
                String text = message.message;
                if (text == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, text);
                }
                statement.bindLong(3, message.createdAt);
                statement.bindLong(4, message.expiresAt);
                // A null messageId binds NULL here, and WHERE id = NULL is never true in SQL, so
                // such a message updates no row.
                String whereId = message.messageId;
                if (whereId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, whereId);
                }
            }
        };
        // After this runs, last_known > seen is false for every row, so getUnreadMessages returns
        // nothing until a row is written again with a later last_known.
        this.markAllSeenQuery = new SharedSQLiteStatement(roomDatabase) {
            public String createQuery() {
                // Copies last_known into seen on every row. It has no WHERE clause and touches the
                // whole table.
                return "UPDATE route_events SET seen = last_known";
            }
        };
        this.deleteAllQuery = new SharedSQLiteStatement(roomDatabase) {
            public String createQuery() {
                return "DELETE FROM route_events";
            }
        };
    }

    /**
     * This DAO needs no type converters. The returned list is immutable and empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void markAllSeen() {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement statement = this.markAllSeenQuery.acquire();
        this.__db.beginTransaction();
        try {
            // The number of changed rows is discarded, and an empty table is no error.
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.markAllSeenQuery.release(statement);
        }
    }

    @Override
    public boolean saveRouteEvent(final String eventId, final String message, final long timestamp) {
        // The superclass result is returned only after setTransactionSuccessful(). If the call
        // throws, only endTransaction() runs.
        this.__db.beginTransaction();
        try {
            // Writes the superclass makes on this database from this thread nest inside this
            // transaction and commit only with it.
            final boolean saveRouteEvent = super.saveRouteEvent(eventId, message, timestamp);
            this.__db.setTransactionSuccessful();
            return saveRouteEvent;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Message fetchLastMessageByRoute(final String routeId) {
        // The route id is matched against the id column, the same column that messageId is written
        // to.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM route_events WHERE id = ?", 1);
        if (routeId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, routeId);
        }
        final List<Message> messages = readMessages(query);
        // With several matches, the first row the cursor yields is returned; with none, null.
        return messages.isEmpty() ? null : messages.get(0);
    }

    @Override
    public List<Message> getUnreadMessages(final long since) {
        // Both conditions must hold. With since 1000, a row with last_known 1200 and seen 900 is
        // returned, but one with last_known 1200 and seen 1200 is not. A row with last_known 800
        // and seen 0 is not returned either, being older than since, while a last_known equal to
        // since counts.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM route_events WHERE last_known > seen AND last_known >= ?", 1);
        query.bindLong(1, since);
        return readMessages(query);
    }

    // Runs the query and reads every row as a Message; the query is released afterwards.
    private List<Message> readMessages(final RoomSQLiteQuery query) {
        this.__db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // The indexes are looked up once, before the loop; SELECT * supplies all four columns,
            // and a missing one throws IllegalArgumentException.
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int messageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            final int lastKnownIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_known");
            final int seenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "seen");
            final List<Message> messages = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // last_known and seen are passed as the third and fourth constructor arguments;
                // these are the columns that insert binds createdAt and expiresAt to.
                messages.add(new Message(cursor.getString(idIndex), cursor.getString(messageIndex),
                        cursor.getLong(lastKnownIndex), cursor.getLong(seenIndex)));
            }
            return messages;
        } finally {
            // Runs even when reading throws, so the cursor is closed and the pooled query goes
            // back.
            cursor.close();
            query.release();
        }
    }

    @Override
    public long insertMessage(final Message message) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns SQLite's rowid for the written row, including when a row with the same id
            // was replaced under OR REPLACE.
            final long rowId = this.__insertionAdapterOfMessage.insertAndReturnId(message);
            this.__db.setTransactionSuccessful();
            return rowId;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int updateMessage(final Message message) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The number of rows whose id matched.
            final int updated = this.__updateAdapterOfMessage.handle(message);
            this.__db.setTransactionSuccessful();
            return updated;
        } finally {
            this.__db.endTransaction();
        }
    }
}
