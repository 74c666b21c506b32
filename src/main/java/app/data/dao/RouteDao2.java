package app.data.dao;

import c.t.i_2;
import c.t.j_2;
import c.t.o;
import c.t.s;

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
 * Wraps the inherited route queries. Each override calls the superclass between __db.c() and
 * __db.d(). __db.l() is reached only when that call returns normally, and __db.d() always runs.
 */
public final class RouteDao2 extends RouteDao {
    public final o __db;
    /**
     * Writes a TripRoom as one `route` row. With OR REPLACE, a row whose key already exists is
     * replaced instead of rejected.
     */
    public final j_2<TripRoom> __insertionAdapterOfTripRoom;
    public final i_2<TripRoom> __updateAdapterOfTripRoom;
    public final s setVisitedStopQuery;

    public RouteDao2(WolaSchoolRoomDatabase wolaSchoolRoomDatabase) {
        super(wolaSchoolRoomDatabase);
        final o roomDatabase = wolaSchoolRoomDatabase;
        this.__db = roomDatabase;

        this.__insertionAdapterOfTripRoom = new j_2(roomDatabase) {
            public String c() {
                // The fifteen placeholders are filled strictly by index in e(). A new column needs
                // both a placeholder and a bind at the matching index.
                return "INSERT OR REPLACE INTO `route` (`id`,`active_supervisor_id`,`active_device_id`,`name`,`stop_selected_id`,`school_id`,`is_active`,`direction`,`pick_up_geometry`,`drop_off_geometry`,`visited_last_stop_id`,`pick_up_first`,`pick_up_last`,`drop_off_first`,`drop_off_last`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void e(c.v.a.f_2 statement, Object entity) {
                // The entity arrives untyped and is cast, so anything other than a TripRoom fails
                // with ClassCastException.
                final TripRoom tripRoom = (TripRoom) entity;
                // Every nullable string binds NULL explicitly instead of passing null to
                // bindString.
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
                // A null UUID stores NULL. Otherwise its standard 36-character text form is
                // stored.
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
                // The boolean is stored as an integer, 1 for true and 0 for false.
                statement.bindLong(7, tripRoom.active ? (long) 1 : (long) 0);
                Direction direction = tripRoom.direction;
                // A missing direction is stored as Direction.UNKNOWN, not as NULL. Column 8 is
                // NULL only if that constant's value is null.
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
                // startWindow fills columns 12 and 13. A null interval and an interval with null
                // bounds both leave them NULL.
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
                // endWindow fills columns 14 and 15. The early returns skip the trailing NULL
                // binds, which run only when endWindow is null.
                final Interval endWindow = tripRoom.endWindow;
                if (endWindow != null) {
                    if (endWindow.startMs == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindLong(14, endWindow.startMs);
                    }
                    if (endWindow.endMs == null) {
                        statement.bindNull(15);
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

        // Binds the same fifteen columns as the insert, plus a sixteenth placeholder for the WHERE
        // clause. OR ABORT makes a constraint violation fail the statement instead of resolving
        // it.
        this.__updateAdapterOfTripRoom = new i_2(roomDatabase) {
            public String c() {
                // `id` = ? and WHERE `id` = ? both take tripId, so this update never moves a row
                // to another id.
                return "UPDATE OR ABORT `route` SET `id` = ?,`active_supervisor_id` = ?,`active_device_id` = ?,`name` = ?,`stop_selected_id` = ?,`school_id` = ?,`is_active` = ?,`direction` = ?,`pick_up_geometry` = ?,`drop_off_geometry` = ?,`visited_last_stop_id` = ?,`pick_up_first` = ?,`pick_up_last` = ?,`drop_off_first` = ?,`drop_off_last` = ? WHERE `id` = ?";
            }

            @Override
            public void e(c.v.a.f_2 statement, Object entity) {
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
                // This is the key for the WHERE clause. A null tripId matches no row, because a
                // comparison with NULL is never true in SQL.
                if (tripRoom.tripId == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, tripRoom.tripId);
                }
            }
        };
        // Allocated but never stored
        new AtomicBoolean(false);
        // Takes the visited stop id first and the route id second.
        this.setVisitedStopQuery = new s(roomDatabase) {
            public String c() {
                return "UPDATE route SET visited_last_stop_id = ? WHERE id = ?";
            }
        };
    }

    @Override
    public Route findRoute(final String routeId) {
        // The superclass lookup runs between __db.c() and __db.d(). If it throws, __db.l() is
        // skipped, but __db.d() still runs.
        this.__db.c();
        try {
            final Route findRoute = super.findRoute(routeId);
            this.__db.l();
            return findRoute;
        } finally {
            this.__db.d();
        }
    }

    @Override
    public RouteSupervisorCheckData findRouteSummary(final String routeId) {
        // Same wrapping as findRoute.
        this.__db.c();
        try {
            final RouteSupervisorCheckData findRouteSummary = super.findRouteSummary(routeId);
            this.__db.l();
            return findRouteSummary;
        } finally {
            this.__db.d();
        }
    }

    @Override
    public List<Route> findRoutesBySchool(final String schoolId) {
        this.__db.c();
        try {
            final List<Route> findRoutesBySchool = super.findRoutesBySchool(schoolId);
            this.__db.l();
            return findRoutesBySchool;
        } finally {
            this.__db.d();
        }
    }

    @Override
    public void saveRoute(final Route route) {
        // Same wrapping as findRoute. When reached from SchoolDaoBase.upsertSchool, this runs once
        // per route.
        this.__db.c();
        try {
            super.saveRoute(route);
            this.__db.l();
        } finally {
            this.__db.d();
        }
    }

    @Override
    public boolean updateActiveSupervisor(final String routeId, final String supervisorId) {
        this.__db.c();
        try {
            final boolean updateActiveSupervisor = super.updateActiveSupervisor(routeId, supervisorId);
            this.__db.l();
            return updateActiveSupervisor;
        } finally {
            this.__db.d();
        }
    }
}
