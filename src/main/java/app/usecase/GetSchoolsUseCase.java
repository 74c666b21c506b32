/*
 * Loads every school from the school table by running the query itself on the DAO's Room database,
 * then reads each school's routes and converts the rows into Station objects. The finished list
 * goes to the callback through onError, which carries the result here. An empty table yields an
 * empty list.
 */
package app.usecase;

import android.database.Cursor;

import app.converter.SegmentConverter;
import app.core.callback.ErrorCallback;
import app.data.SchoolLocationRepository;
import app.data.dao.SchoolDao;
import app.data.dao.SchoolDao_Impl;
import app.model.student.Station;
import app.room.entity.GeoPointRoom;
import app.room.entity.RouteRoom;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public class GetSchoolsUseCase extends AsyncUseCase<RequestValues, List<Station>> {

    public SchoolLocationRepository mSchoolDao;

    public GetSchoolsUseCase(SchoolLocationRepository schoolDao) {
        this.mSchoolDao = schoolDao;
    }

    @Override
    public void execute(RequestValues request, ErrorCallback<List<Station>> callback) {
        SchoolDao schoolDao = mSchoolDao.schoolDao;
        SchoolDao_Impl schoolDaoImpl = (SchoolDao_Impl) schoolDao;
        // Reads all schools ordered by name
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM school ORDER BY name ASC", 0);
        // Room's check that this blocking query is not running inside a suspending transaction.
        schoolDaoImpl.database.assertNotSuspendingTransaction();
        // No copying of the cursor and no cancellation signal.
        Cursor cursor = DBUtil.query(schoolDaoImpl.database, query, false, null);
        ArrayList<RouteRoom> schools;
        try {
            // A missing column throws here, and the finally block still closes the cursor and
            // releases the query.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            // Sized from the row count, so the list does not grow while it is filled.
            schools = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // A NULL id or name becomes a null field on the RouteRoom.
                String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                double latitude = cursor.getDouble(latitudeIndex);
                double longitude = cursor.getDouble(longitudeIndex);
                GeoPointRoom location = new GeoPointRoom(latitude, longitude);
                schools.add(new RouteRoom(id, name, location));
            }
        } finally {
            // Closing the cursor and returning the query to Room's pool happen even when reading
            // fails.
            cursor.close();
            query.release();
        }
        ArrayList<Station> list = new ArrayList<>(schools.size());
        for (RouteRoom school : schools) {
            // One extra routes query per school, so ten schools cost eleven queries in all.
            school.vehicles = schoolDao.routeDao.findRoutesBySchool(school.routeId);
            SegmentConverter converter = schoolDao.entityConverter;
            // The stored location is turned back into a domain point through the DAO's converter,
            // keeping the school's id and name as read.
            list.add(new Station(school.routeId, school.name,
                    converter.geoPointConverter.toEntity(school.origin), school.vehicles));
        }
        Intrinsics.checkNotNullExpressionValue(list, "mSchoolDao.allSchools");
        callback.onError(list);
    }
}
