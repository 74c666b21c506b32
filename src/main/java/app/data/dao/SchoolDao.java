package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.prinora.data.helper.WolaSchoolRoomDatabase;

import com.prinora.domain.entity.GeoPoint;

import app.converter.GeoPointConverter;
import app.converter.SegmentConverter;
import app.room.entity.RouteRoom;
import app.model.student.Route;
import app.model.student.Station;

/**
 * Holds the upsert logic. The cast to SchoolDao_Impl gives it the database and adapters, so any
 * other subclass fails with ClassCastException.
 */
public abstract class SchoolDao {
    public final RouteDao routeDao;

    public final SegmentConverter entityConverter;

    public final GeoPointConverter sharedDao;

    public SchoolDao(final WolaSchoolRoomDatabase database) {
        this.routeDao = database.getRouteDao();
        this.entityConverter = database.segmentConverter;
        this.sharedDao = database.geoPointConverter;
    }

    public void upsertSchool(final Station input) {
        final String schoolId = input.id;
        // The generated subclass holds the database and the adapters
        final SchoolDao_Impl schoolDao = (SchoolDao_Impl) this;
        // Counts rows with this id. A null id binds NULL, counts 0 and so takes the insert path.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM school WHERE id = ?", 1);
        if (schoolId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, schoolId);
        }
        schoolDao.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(schoolDao.database, query, false, null);
        int count;
        try {
            // An empty cursor is read as a count of 0.
            count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
        // Both branches convert the input the same way and then save every route. Only the adapter
        // differs.
        if (count > 0) {
            // The school already exists so we do the update
            final RouteRoom[] schools = {entityConverter.toModel(input)};
            schoolDao.database.assertNotSuspendingTransaction();
            schoolDao.database.beginTransaction();
            try {
                schoolDao.updateAdapter.handleMultiple(schools);
                schoolDao.database.setTransactionSuccessful();
            } finally {
                schoolDao.database.endTransaction();
            }
            // The routes of a school also have to be saved again
            for (final Route route : input.routes) {
                // Each route goes through routeDao.saveRoute, which wraps its own call. An empty
                // list saves no routes.
                routeDao.saveRoute(route);
            }
        } else {
            // The school does not yet exist so we do an insert
            final RouteRoom[] schools = {entityConverter.toModel(input)};
            schoolDao.database.assertNotSuspendingTransaction();
            schoolDao.database.beginTransaction();
            try {
                schoolDao.insertionAdapter.insert(schools);
                schoolDao.database.setTransactionSuccessful();
            } finally {
                schoolDao.database.endTransaction();
            }
            // The routes of a school also have to be saved again
            for (final Route route : input.routes) {
                routeDao.saveRoute(route);
            }
        }
    }

    // Location of the school that the given route belongs to, or null when the route is not stored
    public abstract GeoPoint getSchool(String routeId);

    // Removes every school; their routes and what hangs from them go by cascade
    public abstract void deleteAll();
}
