/*
 * Defines the SQLite schema of a Room database: eight entity tables plus Room's master table, and
 * the lifecycle hooks Room's open helper calls on them. createAllTables builds the tables, indices
 * and master row on a new file. onValidateSchema rebuilds the expected TableInfo of each table and
 * compares it with what TableInfo.read finds in the file, stopping at the first mismatch. onOpen
 * turns on foreign keys and then hands the connection to the database object. The DDL strings and
 * the expectations in onValidateSchema must change together, since any difference in type,
 * nullability, key position, foreign key or index makes validation fail.
 */
package app.net;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.prinora.data.helper.WolaSchoolRoomDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Room's open helper owns the call order: createAllTables then onCreate for a new file,
 * onValidateSchema for an existing one, and onOpen last on every open.
 */
public class RouteDatabaseDelegate extends RoomOpenHelper.Delegate {
    /**
     * Only onOpen uses this, forwarding the opened connection to it once foreign keys are on.
     */
    public final WolaSchoolRoomDatabase_Impl database;

    /**
     * The version goes to RoomOpenHelper.Delegate, where the helper compares it with the version
     * stored in the file to decide between creating, migrating and only validating.
     */
    public RouteDatabaseDelegate(WolaSchoolRoomDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    // Drops every table of the schema. Room calls this only for a destructive migration, which the
    // builder does not allow.
    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // Each statement uses IF EXISTS, so the sequence also runs on a file that lacks some of
        // the tables. With foreign keys on, dropping route first runs an implicit delete whose
        // cascades empty stop, notifications, supervisor and student before those tables are
        // dropped in turn.
        db.execSQL("DROP TABLE IF EXISTS `route`");
        db.execSQL("DROP TABLE IF EXISTS `school`");
        db.execSQL("DROP TABLE IF EXISTS `stop`");
        db.execSQL("DROP TABLE IF EXISTS `polyline`");
        db.execSQL("DROP TABLE IF EXISTS `notifications`");
        db.execSQL("DROP TABLE IF EXISTS `supervisor`");
        db.execSQL("DROP TABLE IF EXISTS `route_events`");
        db.execSQL("DROP TABLE IF EXISTS `student`");
    }

    // Runs after createAllTables on a new file. No RoomDatabase.Callback is registered, so there is
    // nothing more to do.
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
    }

    // Runs on every open, after the schema was created or validated. The cascades of the schema
    // work only with foreign keys on.
    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        db.execSQL("PRAGMA foreign_keys = ON");
        database.onOpened(db);
    }

    // Creates all tables and indices of the schema.
    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // route references school even though school is created on a later line; SQLite only
        // checks a foreign key when rows change, not when the table is defined. Deleting a school
        // removes its routes, and each deleted route cascades further to its children.
        db.execSQL("CREATE TABLE IF NOT EXISTS `route` (`id` TEXT NOT NULL, `active_supervisor_id` TEXT, `active_device_id` TEXT, `name` TEXT NOT NULL, `stop_selected_id` TEXT, `school_id` TEXT NOT NULL, `is_active` INTEGER NOT NULL, `direction` TEXT NOT NULL, `pick_up_geometry` TEXT, `drop_off_geometry` TEXT, `visited_last_stop_id` TEXT NOT NULL, `pick_up_first` INTEGER, `pick_up_last` INTEGER, `drop_off_first` INTEGER, `drop_off_last` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`school_id`) REFERENCES `school`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the child key column, so the cascade from a school delete and lookups by
        // school_id can find matching routes without scanning the whole table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_route_school_id` ON `route` (`school_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `school` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, PRIMARY KEY(`id`))");
        // route_id here is nullable, and SQLite does not check a foreign key whose column is null,
        // so a stop can exist with no route. Such a stop is never removed by a route cascade.
        db.execSQL("CREATE TABLE IF NOT EXISTS `stop` (`id` TEXT NOT NULL, `address` TEXT NOT NULL, `dropoff` INTEGER, `pickup` INTEGER, `route_id` TEXT, `latitude` REAL, `longitude` REAL, PRIMARY KEY(`id`), FOREIGN KEY(`route_id`) REFERENCES `route`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_stop_route_id` ON `stop` (`route_id`)");
        // polyline holds a route_id but declares no foreign key, so its rows stay when the route
        // is deleted. The key is bus_stops_hash alone, so two routes with the same hash share one
        // row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `polyline` (`bus_stops_hash` TEXT NOT NULL, `encoded_polyline` TEXT NOT NULL, `route_id` TEXT NOT NULL, PRIMARY KEY(`bus_stops_hash`))");
        // The id column is both the primary key and the foreign key to route.id, so a route has at
        // most one notifications row, and that row goes when the route does.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` TEXT NOT NULL, `start` INTEGER NOT NULL, `stop_5` INTEGER NOT NULL, `stop_10` INTEGER NOT NULL, `stop` INTEGER NOT NULL, `end` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `route`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The composite key (id, route_id) lets the same supervisor id appear once per route
        // instead of once overall.
        db.execSQL("CREATE TABLE IF NOT EXISTS `supervisor` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `route_id` TEXT NOT NULL, PRIMARY KEY(`id`, `route_id`), FOREIGN KEY(`route_id`) REFERENCES `route`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_supervisor_route_id` ON `supervisor` (`route_id`)");
        // route_events has no foreign key, so its rows are not tied to any route and no cascade
        // reaches them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `route_events` (`id` TEXT NOT NULL, `message` TEXT NOT NULL, `last_known` INTEGER NOT NULL, `seen` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Only route_id is a foreign key. stop_id and parent_id are plain NOT NULL columns that
        // SQLite does not check against any table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `student` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `comment` TEXT NOT NULL, `route_id` TEXT NOT NULL, `stop_id` TEXT NOT NULL, `parent_id` TEXT NOT NULL, `parent_username` TEXT NOT NULL, `parent_email` TEXT NOT NULL, `parent_phone` TEXT NOT NULL, `attendance_state` TEXT, `absence_id` TEXT, `absence_is_pick_up` INTEGER, `absence_is_drop_off` INTEGER, `absence_reason` TEXT, `absence_confirmation_time` INTEGER, `absence_confirmation_name` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`route_id`) REFERENCES `route`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_student_route_id` ON `student` (`route_id`)");
        // The second student index is on parent_id, a column that no foreign key covers.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_student_parent_id` ON `student` (`parent_id`)");
        // Room keeps this table outside the entity tables, and dropAllTables leaves it alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 keeps a single row. INSERT OR REPLACE overwrites it, so running this
        // again does not add a second row. The open helper reads the hash from this row on later
        // opens to check that the file was built from this schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '89a75cd6cc45a5b34bef2ec1264e3850')");
    }

    // Compares each table found in the database with the expected schema.
    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The map capacity equals the column count (15 here) and only sizes the map. The Column
        // arguments are name, declared type, notNull, position in the primary key (0 means not
        // part of it) and default value.
        HashMap<String, TableInfo.Column> routeColumns = new HashMap<>(15);
        routeColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        routeColumns.put("active_supervisor_id", new TableInfo.Column("active_supervisor_id", "TEXT", false, 0, null, 1));
        routeColumns.put("active_device_id", new TableInfo.Column("active_device_id", "TEXT", false, 0, null, 1));
        routeColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        routeColumns.put("stop_selected_id", new TableInfo.Column("stop_selected_id", "TEXT", false, 0, null, 1));
        routeColumns.put("school_id", new TableInfo.Column("school_id", "TEXT", true, 0, null, 1));
        routeColumns.put("is_active", new TableInfo.Column("is_active", "INTEGER", true, 0, null, 1));
        routeColumns.put("direction", new TableInfo.Column("direction", "TEXT", true, 0, null, 1));
        routeColumns.put("pick_up_geometry", new TableInfo.Column("pick_up_geometry", "TEXT", false, 0, null, 1));
        routeColumns.put("drop_off_geometry", new TableInfo.Column("drop_off_geometry", "TEXT", false, 0, null, 1));
        routeColumns.put("visited_last_stop_id", new TableInfo.Column("visited_last_stop_id", "TEXT", true, 0, null, 1));
        routeColumns.put("pick_up_first", new TableInfo.Column("pick_up_first", "INTEGER", false, 0, null, 1));
        routeColumns.put("pick_up_last", new TableInfo.Column("pick_up_last", "INTEGER", false, 0, null, 1));
        routeColumns.put("drop_off_first", new TableInfo.Column("drop_off_first", "INTEGER", false, 0, null, 1));
        routeColumns.put("drop_off_last", new TableInfo.Column("drop_off_last", "INTEGER", false, 0, null, 1));
        HashSet<TableInfo.ForeignKey> routeForeignKeys = new HashSet<>(1);
        // The ForeignKey arguments are the referenced table, the ON DELETE action, the ON UPDATE
        // action, the local columns and the referenced columns. The order CASCADE then NO ACTION
        // matches the DDL clauses ON UPDATE NO ACTION ON DELETE CASCADE.
        routeForeignKeys.add(new TableInfo.ForeignKey("school", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"school_id"}), Arrays.asList(new String[]{"id"})));
        HashSet<TableInfo.Index> routeIndices = new HashSet<>(1);
        // The false marks the index as not unique, matching the plain CREATE INDEX in
        // createAllTables.
        routeIndices.add(new TableInfo.Index("index_route_school_id", false, Arrays.asList(new String[]{"school_id"})));
        TableInfo expectedRoute = new TableInfo("route", routeColumns, routeForeignKeys, routeIndices);
        TableInfo foundRoute = TableInfo.read(db, "route");
        if (!expectedRoute.equals(foundRoute)) {
            // The first mismatch returns at once, so later tables are not checked. The message
            // puts both layouts side by side, which shows exactly which column, key or index
            // differs.
            return new RoomOpenHelper.ValidationResult(false, "route(com.prinora.data.room.RouteRoom).\n Expected:\n" + expectedRoute + "\n Found:\n" + foundRoute);
        }
        HashMap<String, TableInfo.Column> schoolColumns = new HashMap<>(4);
        schoolColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        schoolColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        schoolColumns.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        schoolColumns.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        // school has no foreign keys or indices, so both sets are empty and must stay in step with
        // its CREATE TABLE.
        TableInfo expectedSchool = new TableInfo("school", schoolColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        TableInfo foundSchool = TableInfo.read(db, "school");
        if (!expectedSchool.equals(foundSchool)) {
            return new RoomOpenHelper.ValidationResult(false, "school(com.prinora.data.room.SchoolRoom).\n Expected:\n" + expectedSchool + "\n Found:\n" + foundSchool);
        }
        HashMap<String, TableInfo.Column> stopColumns = new HashMap<>(7);
        stopColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        stopColumns.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
        stopColumns.put("dropoff", new TableInfo.Column("dropoff", "INTEGER", false, 0, null, 1));
        stopColumns.put("pickup", new TableInfo.Column("pickup", "INTEGER", false, 0, null, 1));
        // notNull is false here because the DDL declares route_id without NOT NULL; setting it to
        // true would make every existing file fail validation.
        stopColumns.put("route_id", new TableInfo.Column("route_id", "TEXT", false, 0, null, 1));
        stopColumns.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
        stopColumns.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
        HashSet<TableInfo.ForeignKey> stopForeignKeys = new HashSet<>(1);
        stopForeignKeys.add(new TableInfo.ForeignKey("route", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"route_id"}), Arrays.asList(new String[]{"id"})));
        HashSet<TableInfo.Index> stopIndices = new HashSet<>(1);
        stopIndices.add(new TableInfo.Index("index_stop_route_id", false, Arrays.asList(new String[]{"route_id"})));
        TableInfo expectedStop = new TableInfo("stop", stopColumns, stopForeignKeys, stopIndices);
        TableInfo foundStop = TableInfo.read(db, "stop");
        if (!expectedStop.equals(foundStop)) {
            return new RoomOpenHelper.ValidationResult(false, "stop(com.prinora.data.room.StopRoom).\n Expected:\n" + expectedStop + "\n Found:\n" + foundStop);
        }
        HashMap<String, TableInfo.Column> polylineColumns = new HashMap<>(3);
        polylineColumns.put("bus_stops_hash", new TableInfo.Column("bus_stops_hash", "TEXT", true, 1, null, 1));
        polylineColumns.put("encoded_polyline", new TableInfo.Column("encoded_polyline", "TEXT", true, 0, null, 1));
        // This route_id is NOT NULL, unlike stop's, but polyline's expected foreign key set stays
        // empty to match its DDL.
        polylineColumns.put("route_id", new TableInfo.Column("route_id", "TEXT", true, 0, null, 1));
        TableInfo expectedPolyline = new TableInfo("polyline", polylineColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        TableInfo foundPolyline = TableInfo.read(db, "polyline");
        if (!expectedPolyline.equals(foundPolyline)) {
            return new RoomOpenHelper.ValidationResult(false, "polyline(com.prinora.data.room.PolylineRoom).\n Expected:\n" + expectedPolyline + "\n Found:\n" + foundPolyline);
        }
        HashMap<String, TableInfo.Column> notificationsColumns = new HashMap<>(6);
        notificationsColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        notificationsColumns.put("start", new TableInfo.Column("start", "INTEGER", true, 0, null, 1));
        notificationsColumns.put("stop_5", new TableInfo.Column("stop_5", "INTEGER", true, 0, null, 1));
        notificationsColumns.put("stop_10", new TableInfo.Column("stop_10", "INTEGER", true, 0, null, 1));
        notificationsColumns.put("stop", new TableInfo.Column("stop", "INTEGER", true, 0, null, 1));
        notificationsColumns.put("end", new TableInfo.Column("end", "INTEGER", true, 0, null, 1));
        HashSet<TableInfo.ForeignKey> notificationsForeignKeys = new HashSet<>(1);
        // Both the local and the referenced column list are id, matching the notifications DDL,
        // where the primary key itself refers to route.id.
        notificationsForeignKeys.add(new TableInfo.ForeignKey("route", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"id"}), Arrays.asList(new String[]{"id"})));
        TableInfo expectedNotifications = new TableInfo("notifications", notificationsColumns, notificationsForeignKeys, new HashSet<TableInfo.Index>(0));
        TableInfo foundNotifications = TableInfo.read(db, "notifications");
        if (!expectedNotifications.equals(foundNotifications)) {
            return new RoomOpenHelper.ValidationResult(false, "notifications(com.prinora.data.room.BusNotificationsSettingsRoom).\n Expected:\n" + expectedNotifications + "\n Found:\n" + foundNotifications);
        }
        HashMap<String, TableInfo.Column> supervisorColumns = new HashMap<>(3);
        supervisorColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        supervisorColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        // The position 2 matches PRIMARY KEY(`id`, `route_id`): id is 1 and route_id is 2.
        // Swapping them would fail against a file built by createAllTables.
        supervisorColumns.put("route_id", new TableInfo.Column("route_id", "TEXT", true, 2, null, 1));
        HashSet<TableInfo.ForeignKey> supervisorForeignKeys = new HashSet<>(1);
        supervisorForeignKeys.add(new TableInfo.ForeignKey("route", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"route_id"}), Arrays.asList(new String[]{"id"})));
        HashSet<TableInfo.Index> supervisorIndices = new HashSet<>(1);
        supervisorIndices.add(new TableInfo.Index("index_supervisor_route_id", false, Arrays.asList(new String[]{"route_id"})));
        TableInfo expectedSupervisor = new TableInfo("supervisor", supervisorColumns, supervisorForeignKeys, supervisorIndices);
        TableInfo foundSupervisor = TableInfo.read(db, "supervisor");
        if (!expectedSupervisor.equals(foundSupervisor)) {
            return new RoomOpenHelper.ValidationResult(false, "supervisor(com.prinora.data.room.SupervisorRoom).\n Expected:\n" + expectedSupervisor + "\n Found:\n" + foundSupervisor);
        }
        HashMap<String, TableInfo.Column> routeEventsColumns = new HashMap<>(4);
        routeEventsColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        routeEventsColumns.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, 1));
        routeEventsColumns.put("last_known", new TableInfo.Column("last_known", "INTEGER", true, 0, null, 1));
        routeEventsColumns.put("seen", new TableInfo.Column("seen", "INTEGER", true, 0, null, 1));
        TableInfo expectedRouteEvents = new TableInfo("route_events", routeEventsColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        TableInfo foundRouteEvents = TableInfo.read(db, "route_events");
        if (!expectedRouteEvents.equals(foundRouteEvents)) {
            return new RoomOpenHelper.ValidationResult(false, "route_events(com.prinora.data.room.RouteEventRoom).\n Expected:\n" + expectedRouteEvents + "\n Found:\n" + foundRouteEvents);
        }
        // The 16 column expectations must match the 16 columns of the student DDL one for one,
        // including the nine absence and attendance columns, which are nullable.
        HashMap<String, TableInfo.Column> studentColumns = new HashMap<>(16);
        studentColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        studentColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        studentColumns.put("comment", new TableInfo.Column("comment", "TEXT", true, 0, null, 1));
        studentColumns.put("route_id", new TableInfo.Column("route_id", "TEXT", true, 0, null, 1));
        studentColumns.put("stop_id", new TableInfo.Column("stop_id", "TEXT", true, 0, null, 1));
        studentColumns.put("parent_id", new TableInfo.Column("parent_id", "TEXT", true, 0, null, 1));
        studentColumns.put("parent_username", new TableInfo.Column("parent_username", "TEXT", true, 0, null, 1));
        studentColumns.put("parent_email", new TableInfo.Column("parent_email", "TEXT", true, 0, null, 1));
        studentColumns.put("parent_phone", new TableInfo.Column("parent_phone", "TEXT", true, 0, null, 1));
        studentColumns.put("attendance_state", new TableInfo.Column("attendance_state", "TEXT", false, 0, null, 1));
        studentColumns.put("absence_id", new TableInfo.Column("absence_id", "TEXT", false, 0, null, 1));
        studentColumns.put("absence_is_pick_up", new TableInfo.Column("absence_is_pick_up", "INTEGER", false, 0, null, 1));
        studentColumns.put("absence_is_drop_off", new TableInfo.Column("absence_is_drop_off", "INTEGER", false, 0, null, 1));
        studentColumns.put("absence_reason", new TableInfo.Column("absence_reason", "TEXT", false, 0, null, 1));
        studentColumns.put("absence_confirmation_time", new TableInfo.Column("absence_confirmation_time", "INTEGER", false, 0, null, 1));
        studentColumns.put("absence_confirmation_name", new TableInfo.Column("absence_confirmation_name", "TEXT", false, 0, null, 1));
        HashSet<TableInfo.ForeignKey> studentForeignKeys = new HashSet<>(1);
        studentForeignKeys.add(new TableInfo.ForeignKey("route", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"route_id"}), Arrays.asList(new String[]{"id"})));
        // Two indices are expected, and each must exist in the file under exactly these names.
        HashSet<TableInfo.Index> studentIndices = new HashSet<>(2);
        studentIndices.add(new TableInfo.Index("index_student_route_id", false, Arrays.asList(new String[]{"route_id"})));
        studentIndices.add(new TableInfo.Index("index_student_parent_id", false, Arrays.asList(new String[]{"parent_id"})));
        TableInfo expectedStudent = new TableInfo("student", studentColumns, studentForeignKeys, studentIndices);
        TableInfo foundStudent = TableInfo.read(db, "student");
        if (!expectedStudent.equals(foundStudent)) {
            return new RoomOpenHelper.ValidationResult(false, "student(com.prinora.data.room.StudentRoom).\n Expected:\n" + expectedStudent + "\n Found:\n" + foundStudent);
        }
        // Reached only after all eight tables match. A null message signals success to the open
        // helper.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
