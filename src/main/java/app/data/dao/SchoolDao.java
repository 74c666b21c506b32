package app.data.dao;

import c.t.i_2;
import c.t.j_2;
import c.t.o;
import c.t.s;
import c.v.a.f_2;

import com.prinora.data.helper.WolaSchoolRoomDatabase;

import app.room.entity.GeoPointRoom;
import app.room.entity.RouteRoom;
import app.model.student.Station;

/**
 * Supplies the database and adapters that SchoolDaoBase casts to.
 */
public final class SchoolDao extends SchoolDaoBase {
    public final o database;

    public final j_2<RouteRoom> insertionAdapter;

    public final i_2<RouteRoom> updateAdapter;

    public final s deleteAllQuery;

    public SchoolDao(final WolaSchoolRoomDatabase database) {
        super(database);
        this.database = database;
        this.insertionAdapter = new j_2<RouteRoom>(database) {

            public String c() {
                // Binds routeId to `id`, then the name, then the origin latitude and longitude.
                return "INSERT OR REPLACE INTO `school` (`id`,`name`,`latitude`,`longitude`) VALUES (?,?,?,?)";
            }

            public void e(f_2 statement, RouteRoom share) {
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
        this.updateAdapter = new i_2<RouteRoom>(database) {

            public String c() {
                // OR ABORT fails the statement on a constraint violation. Parameter 5 repeats
                // routeId, so the id is never changed.
                return "UPDATE OR ABORT `school` SET `id` = ?,`name` = ?,`latitude` = ?,`longitude` = ? WHERE `id` = ?";
            }


            public void e(f_2 statement, RouteRoom share) {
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
                String whereId = share.routeId;
                if (whereId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, whereId);
                }
            }
        };
        this.deleteAllQuery = new s(database) {

            public String c() {
                // Clears the whole table. There is no WHERE clause.
                return "DELETE FROM school";
            }
        };
    }

    @Override
    public void upsertSchool(final Station station) {
        // database.l() runs only after the whole upsert returns, including the count, the write
        // and every route save. database.d() runs in any case.
        this.database.c();
        try {
            super.upsertSchool(station);
            this.database.l();
        } finally {
            this.database.d();
        }
    }
}
