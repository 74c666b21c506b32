/*
 * Loads and saves bus routes with everything stored under them: one row in the route table, plus
 * stops, supervisors, notification settings and students. The four other DAOs that keep those are
 * taken from the database at construction. Each method casts this to RouteDao2 to reach the
 * database, the TripRoom adapters and the shared update statements, so any other subclass fails
 * the cast. Reads fetch the route row, close its cursor and release the query, then fill the
 * TripRoom's lists from the child DAOs and convert it to a Route. saveRoute converts the other
 * way, writes the row, then the children.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinora.data.helper.WolaSchoolRoomDatabase;

import app.converter.RouteConverter;
import app.model.student.Direction;
import app.model.student.Route;
import app.model.student.RouteSupervisorCheckData;
import app.model.student.Stop;
import app.model.student.Stop2;
import app.room.entity.Interval;
import app.room.entity.RouteSupervisorCheckDataTuple;
import app.room.entity.TripRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the route logic. The cast to RouteDao2 gives it the database, the adapters and the
 * statements. A route is stored with its stops, supervisors, notification settings and students,
 * each through its own DAO.
 */
public abstract class RouteDao {
    public final RouteConverter routeConverter;
    public final StopDaoBase stopDao;
    public final SupervisorSaveBase supervisorDao;
    public final NotificationDaoBase notificationDao;
    /**
     * Taken from getAttendanceDao; it reads and writes the students of a route.
     */
    public final StudentDao studentDao;

    public RouteDao(final WolaSchoolRoomDatabase database) {
        this.routeConverter = database.routeConverter;
        this.stopDao = database.getStopDao();
        this.supervisorDao = database.getSupervisorDao();
        this.notificationDao = database.getNotificationDao();
        this.studentDao = database.getAttendanceDao();
    }

    // The stored route with everything that hangs from it, or null when it is not stored
    public Route findRoute(final String routeId) {
        final RouteDao2 self = (RouteDao2) this;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM route WHERE id = ?", 1);
        bind(query, 1, routeId);
        self.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(self.database, query, false, null);
        final TripRoom tripRoom;
        try {
            // Returning here still runs finally, so the cursor is closed and the query released.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The columns in the order of the insert adapter's binds.
            tripRoom = new TripRoom(string(cursor, "id"), string(cursor, "active_supervisor_id"),
                    string(cursor, "active_device_id") == null ? null : UUID.fromString(string(cursor, "active_device_id")),
                    string(cursor, "name"), string(cursor, "stop_selected_id"),
                    new Interval(number(cursor, "pick_up_first"), number(cursor, "pick_up_last")),
                    new Interval(number(cursor, "drop_off_first"), number(cursor, "drop_off_last")),
                    string(cursor, "school_id"), number(cursor, "is_active") != 0,
                    Direction.fromValue(string(cursor, "direction")), string(cursor, "pick_up_geometry"),
                    string(cursor, "drop_off_geometry"), string(cursor, "visited_last_stop_id"));
        } finally {
            cursor.close();
            query.release();
        }
        // The four child lookups run after the route cursor is closed, each as its own query, with
        // no transaction around them. visits takes the stops and stops takes the supervisors, the
        // same pairing that saveRoute writes back.
        tripRoom.visits = stopDao.getStopsByRoute(routeId);
        tripRoom.stops = supervisorDao.getSupervisorsByRoute(routeId);
        tripRoom.settings = notificationDao.getNotification(routeId);
        tripRoom.slots = studentDao.getStudentsByRoute(routeId);
        // toEntity turns the filled TripRoom into a Route, the opposite direction to the toModel
        // call in saveRoute.
        return routeConverter.toEntity(tripRoom);
    }

    // Whether the route is active, who supervises it and from which device; null when not stored
    public RouteSupervisorCheckData findRouteSummary(final String routeId) {
        final RouteDao2 self = (RouteDao2) this;
        // Only these four columns are selected, and string and number look columns up by name, so
        // reading any other column here would throw.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id, is_active, active_supervisor_id, active_device_id FROM route WHERE id = ?", 1);
        bind(query, 1, routeId);
        self.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(self.database, query, false, null);
        final RouteSupervisorCheckDataTuple tuple;
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            final String deviceId = string(cursor, "active_device_id");
            tuple = new RouteSupervisorCheckDataTuple(string(cursor, "id"), number(cursor, "is_active") != 0,
                    string(cursor, "active_supervisor_id"), deviceId == null ? null : UUID.fromString(deviceId));
        } finally {
            cursor.close();
            query.release();
        }
        // The active supervisor is looked up among the route's supervisors; an unknown id gives null.
        Stop2 activeSupervisor = null;
        // The loop does not break, so when two supervisors share the id the last one wins. A null
        // active_supervisor_id matches none, because equals with null is false.
        for (final Stop2 supervisor : supervisorDao.getSupervisorsByRoute(routeId)) {
            if (supervisor.stopId.equals(tuple.getActive_supervisor_id())) {
                activeSupervisor = supervisor;
            }
        }
        return new RouteSupervisorCheckData(tuple.getId(), tuple.is_active(), activeSupervisor, tuple.getActive_device_id());
    }

    // The stored routes of a school, each read as findRoute reads it
    public List<Route> findRoutesBySchool(final String schoolId) {
        final RouteDao2 self = (RouteDao2) this;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id FROM route WHERE school_id = ?", 1);
        bind(query, 1, schoolId);
        self.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(self.database, query, false, null);
        // getCount sizes the list before reading, and moveToNext starts from before the first row,
        // so no moveToFirst is needed.
        final List<String> routeIds = new ArrayList<>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                routeIds.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            query.release();
        }
        final List<Route> routes = new ArrayList<>(routeIds.size());
        // Each id costs a further findRoute call: for 3 routes that is 1 id query, 3 route queries
        // and 12 child lookups.
        for (final String routeId : routeIds) {
            routes.add(findRoute(routeId));
        }
        return routes;
    }

    // Updates the route when a row with its id exists, inserts it otherwise; then saves its stops,
    // supervisors, notification settings and students. The school must be stored already.
    public void saveRoute(final Route route) {
        final RouteDao2 self = (RouteDao2) this;
        final TripRoom tripRoom = routeConverter.toModel(route);
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM route WHERE id = ?", 1);
        bind(query, 1, tripRoom.tripId);
        self.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(self.database, query, false, null);
        final int count;
        try {
            count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
        // An existing row is updated rather than replaced: REPLACE deletes the row first, and the
        // cascade would take its stops, supervisors, settings and students with it.
        if (count > 0) {
            self.__updateAdapterOfTripRoom.handle(tripRoom);
        } else {
            self.__insertionAdapterOfTripRoom.insert(tripRoom);
        }
        // Nothing here opens a transaction, so each write commits on its own, and an exception
        // part way leaves the earlier writes stored.
        for (final Stop stop : tripRoom.visits) {
            stopDao.upsertStops(stop);
        }
        for (final Stop2 supervisor : tripRoom.stops) {
            supervisorDao.save(supervisor);
        }
        // A null settings value is skipped, leaving any stored notification settings as they are.
        if (tripRoom.settings != null) {
            notificationDao.upsertNotification(tripRoom.settings);
        }
        // The students are handed over as one list, whereas stops and supervisors are saved one at
        // a time.
        studentDao.insertStudents(tripRoom.slots);
    }

    // Sets the route's active supervisor; false when no route has this id
    public boolean updateActiveSupervisor(final String routeId, final String supervisorId) {
        // The supervisor id is the value bound to position 1, and the route id goes to position 2.
        return update(((RouteDao2) this).setActiveSupervisorQuery, supervisorId, routeId);
    }

    // Marks the last stop that the bus visited on the route; false when no route has this id
    public boolean updateVisitedLastStop(final String routeId, final String stopId) {
        return update(((RouteDao2) this).setVisitedStopQuery, stopId, routeId);
    }

    // Runs a statement that takes a value first and the route id second.
    private boolean update(final SharedSQLiteStatement statement, final String value, final String routeId) {
        final RouteDao2 self = (RouteDao2) this;
        self.database.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement, which must go back through release;
        // finally does this even when the update throws.
        final SupportSQLiteStatement stmt = statement.acquire();
        bind(stmt, 1, value);
        bind(stmt, 2, routeId);
        self.database.beginTransaction();
        try {
            // The count of changed rows decides the result: an unknown routeId changes 0 rows, so
            // the caller gets false.
            final int updated = stmt.executeUpdateDelete();
            self.database.setTransactionSuccessful();
            return updated > 0;
        } finally {
            self.database.endTransaction();
            statement.release(stmt);
        }
    }

    /**
     * SupportSQLiteProgram covers both RoomSQLiteQuery and acquired statements, so one helper
     * binds either, and a null value becomes SQL NULL.
     */
    private static void bind(final SupportSQLiteProgram program, final int index, final String value) {
        if (value == null) {
            program.bindNull(index);
        } else {
            program.bindString(index, value);
        }
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the column is not in the result.
     */
    private static String string(final Cursor cursor, final String column) {
        final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * The result is boxed, so a NULL column comes back as null rather than 0.
     */
    private static Long number(final Cursor cursor, final String column) {
        final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }
}
