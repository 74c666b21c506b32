/*
 * Extends RouteDao with Room adapters and shared statements for the route table, and runs each
 * inherited route query or write inside a database transaction. The insertion adapter writes a
 * TripRoom as an INSERT OR REPLACE row. The update adapter rewrites every column of the row whose
 * id matches. Both bind the same fifteen columns in the same order, and the update adds the id
 * once more for its WHERE clause. The two shared statements each change one column of a single
 * route selected by id.
 */
package app.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinora.data.helper.WolaSchoolRoomDatabase;

import app.room.entity.Interval;
import app.room.entity.TripRoom;
import app.model.student.Direction;
import app.model.student.Route;
import app.model.student.RouteSupervisorCheckData;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps the inherited route queries. Each override calls the superclass between beginTransaction()
 * and endTransaction(). setTransactionSuccessful() is reached only when that call returns normally,
 * and endTransaction() always runs.
 */
public final class RouteDao2 extends RouteDao {
    /**
     * The same object passed to the constructor, held as a RoomDatabase so the wrapper methods
     * below can begin and end transactions on it.
     */
    public final RoomDatabase database;
    /**
     * Built from a raw EntityInsertionAdapter, so bind receives an Object and casts it; passing
     * anything other than a TripRoom throws ClassCastException.
     */
    public final EntityInsertionAdapter<TripRoom> __insertionAdapterOfTripRoom;
    /**
     * Rows are matched through the sixteenth placeholder, which repeats the tripId bound at index
     * 1.
     */
    public final EntityDeletionOrUpdateAdapter<TripRoom> __updateAdapterOfTripRoom;
    public final SharedSQLiteStatement setVisitedStopQuery;
    public final SharedSQLiteStatement setActiveSupervisorQuery;

    /**
     * The superclass is built first from the same database, then the adapters and statements; a
     * SharedSQLiteStatement compiles its SQL only when first acquired, so no SQL runs here.
     */
    public RouteDao2(WolaSchoolRoomDatabase wolaSchoolRoomDatabase) {
        super(wolaSchoolRoomDatabase);
        // WolaSchoolRoomDatabase is a RoomDatabase, so one instance backs the superclass, the
        // adapters and the transactions.
        final RoomDatabase roomDatabase = wolaSchoolRoomDatabase;
        this.database = roomDatabase;

        // Room calls createQuery when it compiles the statement and calls bind once for each
        // entity it writes.
        this.__insertionAdapterOfTripRoom = new EntityInsertionAdapter(roomDatabase) {
            public String createQuery() {
                // The fifteen placeholders are filled strictly by index in bind(). A new column needs
                // both a placeholder and a bind at the matching index.
                return "INSERT OR REPLACE INTO `route` (`id`,`active_supervisor_id`,`active_device_id`,`name`,`stop_selected_id`,`school_id`,`is_active`,`direction`,`pick_up_geometry`,`drop_off_geometry`,`visited_last_stop_id`,`pick_up_first`,`pick_up_last`,`drop_off_first`,`drop_off_last`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                final TripRoom tripRoom = (TripRoom) entity;
                // Each nullable string column is bound as NULL when the field is null and as text
                // otherwise; tripId goes to id and routeId goes to active_supervisor_id.
                if (tripRoom.tripId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, tripRoom.tripId);
                }
                if (tripRoom.routeId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, tripRoom.routeId);
                }
                final UUID uuid = tripRoom.uuid;
                // The UUID is stored in its canonical text form, such as
                // 123e4567-e89b-12d3-a456-426614174000, or as NULL when absent.
                final String uuidToString = uuid == null ? null : uuid.toString();
                if (uuidToString == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, uuidToString);
                }
                if (tripRoom.headsign == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, tripRoom.headsign);
                }
                if (tripRoom.shortName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, tripRoom.shortName);
                }
                if (tripRoom.stopId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, tripRoom.stopId);
                }
                // SQLite has no boolean type, so active is stored as 1 for true and 0 for false.
                statement.bindLong(7, tripRoom.active ? (long) 1 : (long) 0);
                Direction direction = tripRoom.direction;
                // A missing direction is written as the value of Direction.UNKNOWN rather than
                // left empty; the column gets NULL only when the chosen constant's value is itself
                // null.
                if (direction == null) {
                    direction = Direction.UNKNOWN;
                }
                final String str = direction.value;
                if (str == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, str);
                }
                if (tripRoom.color == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, tripRoom.color);
                }
                if (tripRoom.alertText == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, tripRoom.alertText);
                }
                if (tripRoom.ownerId == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, tripRoom.ownerId);
                }
                // Each Interval fills two columns. A null Interval writes NULL to both, while a
                // present one with startMs 1000 and endMs null binds 1000 at index 12 and NULL at
                // index 13.
                final Interval interval = tripRoom.startWindow;
                if (interval != null) {
                    if (interval.startMs == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindLong(12, interval.startMs);
                    }
                    if (interval.endMs == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindLong(13, interval.endMs);
                    }
                } else {
                    statement.bindNull(12);
                    statement.bindNull(13);
                }
                final Interval endWindow = tripRoom.endWindow;
                if (endWindow != null) {
                    if (endWindow.startMs == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindLong(14, endWindow.startMs);
                    }
                    if (endWindow.endMs == null) {
                        statement.bindNull(15);
                        // Returning in either branch skips the two fallback binds below, so those
                        // run only when endWindow is null.
                        return;
                    } else {
                        statement.bindLong(15, endWindow.endMs);
                        return;
                    }
                }
                statement.bindNull(14);
                statement.bindNull(15);
            }
        };

        // Room's handle methods bind each entity, execute this statement and add up the number of
        // rows it changed.
        this.__updateAdapterOfTripRoom = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            public String createQuery() {
                // UPDATE OR ABORT undoes just this statement on a constraint conflict and surfaces
                // it as an exception, unlike the insert, which deletes and replaces a clashing
                // row.
                return "UPDATE OR ABORT `route` SET `id` = ?,`active_supervisor_id` = ?,`active_device_id` = ?,`name` = ?,`stop_selected_id` = ?,`school_id` = ?,`is_active` = ?,`direction` = ?,`pick_up_geometry` = ?,`drop_off_geometry` = ?,`visited_last_stop_id` = ?,`pick_up_first` = ?,`pick_up_last` = ?,`drop_off_first` = ?,`drop_off_last` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // Binds indices 1 to 15 exactly as the insertion adapter does, so a change to any
                // column mapping must be made in both adapters.
                final TripRoom tripRoom = (TripRoom) entity;
                if (tripRoom.tripId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, tripRoom.tripId);
                }
                if (tripRoom.routeId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, tripRoom.routeId);
                }
                final UUID uuid = tripRoom.uuid;
                final String uuidToString = uuid == null ? null : uuid.toString();
                if (uuidToString == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, uuidToString);
                }
                if (tripRoom.headsign == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, tripRoom.headsign);
                }
                if (tripRoom.shortName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, tripRoom.shortName);
                }
                if (tripRoom.stopId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, tripRoom.stopId);
                }
                statement.bindLong(7, tripRoom.active ? (long) 1 : (long) 0);
                Direction direction = tripRoom.direction;
                if (direction == null) {
                    direction = Direction.UNKNOWN;
                }
                if (direction.value == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, direction.value);
                }
                if (tripRoom.color == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, tripRoom.color);
                }
                if (tripRoom.alertText == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, tripRoom.alertText);
                }
                if (tripRoom.ownerId == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, tripRoom.ownerId);
                }
                final Interval interval = tripRoom.startWindow;
                if (interval != null) {
                    if (interval.startMs == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindLong(12, interval.startMs);
                    }
                    if (interval.endMs == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindLong(13, interval.endMs);
                    }
                } else {
                    statement.bindNull(12);
                    statement.bindNull(13);
                }
                final Interval endWindow = tripRoom.endWindow;
                if (endWindow != null) {
                    if (endWindow.startMs == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindLong(14, endWindow.startMs);
                    }
                    if (endWindow.endMs == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindLong(15, endWindow.endMs);
                    }
                } else {
                    statement.bindNull(14);
                    statement.bindNull(15);
                }
                // The WHERE value reuses tripId; when it is null, id = NULL is never true in SQL,
                // so the update changes no row.
                if (tripRoom.tripId == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, tripRoom.tripId);
                }
            }
        };
        // Allocated but never stored
        new AtomicBoolean(false);
        // The first placeholder takes the new visited_last_stop_id and the second the id of the
        // route to change; a route id that matches no row updates nothing.
        this.setVisitedStopQuery = new SharedSQLiteStatement(roomDatabase) {
            public String createQuery() {
                return "UPDATE route SET visited_last_stop_id = ? WHERE id = ?";
            }
        };
        // Takes the supervisor id first and the route id second.
        this.setActiveSupervisorQuery = new SharedSQLiteStatement(roomDatabase) {
            public String createQuery() {
                return "UPDATE route SET active_supervisor_id = ? WHERE id = ?";
            }
        };
    }

    @Override
    public Route findRoute(final String routeId) {
        // The superclass lookup runs between beginTransaction() and endTransaction(). If it throws,
        // setTransactionSuccessful() is skipped, but endTransaction() still runs.
        this.database.beginTransaction();
        try {
            final Route findRoute = super.findRoute(routeId);
            this.database.setTransactionSuccessful();
            return findRoute;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public RouteSupervisorCheckData findRouteSummary(final String routeId) {
        // Wrapped like findRoute. If the superclass runs several reads, the open transaction lets
        // them all see the same state of the database.
        this.database.beginTransaction();
        try {
            final RouteSupervisorCheckData findRouteSummary = super.findRouteSummary(routeId);
            this.database.setTransactionSuccessful();
            return findRouteSummary;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Route> findRoutesBySchool(final String schoolId) {
        // The list is built entirely by the superclass inside the transaction and returned
        // unchanged once the transaction has been committed.
        this.database.beginTransaction();
        try {
            final List<Route> findRoutesBySchool = super.findRoutesBySchool(schoolId);
            this.database.setTransactionSuccessful();
            return findRoutesBySchool;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void saveRoute(final Route route) {
        // Same wrapping as findRoute. When reached from SchoolDao.upsertSchool, this runs once
        // per route.
        this.database.beginTransaction();
        try {
            // Android transactions nest. If a caller already holds one, this begin joins it, and a
            // failure here makes the whole outer transaction roll back when it ends.
            super.saveRoute(route);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public boolean updateActiveSupervisor(final String routeId, final String supervisorId) {
        this.database.beginTransaction();
        try {
            // The boolean is passed back unchanged. This method takes the route id first and the
            // supervisor id second, the reverse of the placeholder order in
            // setActiveSupervisorQuery.
            final boolean updateActiveSupervisor = super.updateActiveSupervisor(routeId, supervisorId);
            this.database.setTransactionSuccessful();
            return updateActiveSupervisor;
        } finally {
            this.database.endTransaction();
        }
    }
}
