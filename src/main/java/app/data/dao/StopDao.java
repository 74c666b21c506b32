package app.data.dao;

import c.t.i_2;
import c.t.j_2;
import c.t.o;

import com.prinora.data.helper.WolaSchoolRoomDatabase;

import app.room.entity.GeoPointRoom;
import app.room.entity.StopRoom;
import app.model.student.Stop;

/**
 * Supplies the database and adapters that StopDaoBase casts to.
 */
public final class StopDao extends StopDaoBase {
    public final o database;
    public final j_2<StopRoom> insertionAdapter;
    public final i_2<StopRoom> updateAdapter;

    public StopDao(WolaSchoolRoomDatabase wolaSchoolRoomDatabase) {
        super(wolaSchoolRoomDatabase);
        this.database = wolaSchoolRoomDatabase;
        this.insertionAdapter = new j_2<StopRoom>(wolaSchoolRoomDatabase) {
            @Override
            public String c() {
                // Fills the placeholders in order with stopId, name, arrivalMs, departureMs, code,
                // latitude and longitude. `address`, `dropoff`, `pickup` and `route_id` receive
                // the fields in that order.
                return "INSERT OR REPLACE INTO `stop` (`id`,`address`,`dropoff`,`pickup`,`route_id`,`latitude`,`longitude`) VALUES (?,?,?,?,?,?,?)";
            }

            public void e(c.v.a.f_2 statement, StopRoom stopRoom) {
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
                // arrivalMs is a boxed Long, so null stores NULL and any other value is stored as
                // its long.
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
                // Coordinates are all or nothing. A present location binds both as doubles, and a
                // null location leaves both NULL.
                GeoPointRoom pointRoom = stopRoom.location;
                if (pointRoom != null) {
                    statement.bindDouble(6, (double) pointRoom.latitude);
                    statement.bindDouble(7, (double) pointRoom.longitude);
                    // Returns early so the NULL binds below run only for a null location.
                    return;
                }
                statement.bindNull(6);
                statement.bindNull(7);
            }
        };
        this.updateAdapter = new i_2<StopRoom>(wolaSchoolRoomDatabase) {
            @Override
            public String c() {
                // OR ABORT fails on a constraint violation. The eighth parameter repeats stopId,
                // so the update never changes a stop's id.
                return "UPDATE OR ABORT `stop` SET `id` = ?,`address` = ?,`dropoff` = ?,`pickup` = ?,`route_id` = ?,`latitude` = ?,`longitude` = ? WHERE `id` = ?";
            }

            public void e(c.v.a.f_2 statement, StopRoom stopRoom) {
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
                // This is the WHERE key. A null stopId matches no row.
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
        // database.l() runs only if the count and the write both return normally. database.d()
        // always runs.
        this.database.c();
        try {
            super.upsertStops(stop);
            this.database.l();
        } finally {
            this.database.d();
        }
    }
}
