/*
 * Looks up each stop's route id and route name for a batch of stop ids by joining stop to route.
 * The SQL text is built per call with one placeholder per id, and the ids are bound in list order.
 * Every result row becomes one StopIdRouteNameRoom.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.prinora.data.helper.WolaSchoolRoomDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds only a field that refers to the same database passed to the superclass.
 */
public final class StopIdRouteNameDao_Impl extends StopIdRouteNameDao {
    public final RoomDatabase database;

    public StopIdRouteNameDao_Impl(WolaSchoolRoomDatabase wolaSchoolRoomDatabase) {
        super(wolaSchoolRoomDatabase);
        this.database = wolaSchoolRoomDatabase;
    }

    /**
     * Ids with no stored stop give no row, and a repeated id gives its row once. Without ORDER BY,
     * the rows need not follow the list order.
     */
    @Override
    public List<StopIdRouteNameRoom> getRoomStopsWithRouteName(final List<String> stopIds) {
        // One placeholder per stop id in the IN list.
        final StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("SELECT stop.id AS stopId, route.id AS routeId, route.name AS routeName FROM stop JOIN route ON route.id = stop.route_id WHERE stop.id IN (");
        StringUtil.appendPlaceholders(sql, stopIds.size());
        sql.append(")");
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql.toString(), stopIds.size());
        // Placeholders are 1-based, so ids ["a", "b"] bind as 1="a" and 2="b".
        int argIndex = 1;
        for (String stopId : stopIds) {
            if (stopId == null) {
                query.bindNull(argIndex);
            } else {
                query.bindString(argIndex, stopId);
            }
            argIndex++;
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // The row count sizes the list up front.
            final List<StopIdRouteNameRoom> rows = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                rows.add(new StopIdRouteNameRoom(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
            return rows;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
