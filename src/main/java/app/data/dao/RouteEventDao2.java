package app.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinora.data.helper.WolaSchoolRoomDatabase;

import app.room.entity.Message;

import java.util.Collections;
import java.util.List;

/**
 * Wraps saveRouteEvent the same way RouteDao2 wraps its queries.
 */
public final class RouteEventDao2 extends RouteEventDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;
    public final EntityDeletionOrUpdateAdapter<Message> __updateAdapterOfMessage;
    public final SharedSQLiteStatement markAllSeenQuery;
    public final SharedSQLiteStatement deleteAllQuery;

    public RouteEventDao2(WolaSchoolRoomDatabase wolaSchoolRoomDatabase) {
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
                String whereId = message.messageId;
                if (whereId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, whereId);
                }
            }
        };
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
    public boolean saveRouteEvent(final String eventId, final String message, final long timestamp) {
        // The superclass result is returned only after setTransactionSuccessful(). If the call
        // throws, only endTransaction() runs.
        this.__db.beginTransaction();
        try {
            final boolean saveRouteEvent = super.saveRouteEvent(eventId, message, timestamp);
            this.__db.setTransactionSuccessful();
            return saveRouteEvent;
        } finally {
            this.__db.endTransaction();
        }
    }
}
