package app.usecase;

import android.database.Cursor;

import app.converter.SegmentConverter;
import app.core.callback.ErrorCallback;
import app.data.SchoolLocationRepository;
import app.data.dao.SchoolDao;
import app.data.dao.SchoolDao_Impl;
import app.model.student.Station;
import app.room.entity.GeoPointRoom;
import app.room.entity.SchoolRoom;

import c.t.q;

import g.f.b.c_2;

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
        q query = q.p("SELECT * FROM school ORDER BY name ASC", 0);
        schoolDaoImpl.database.b();
        Cursor cursor = c.b.k.j_2.i_2.i0(schoolDaoImpl.database, query, false, null);
        ArrayList<SchoolRoom> schools;
        try {
            // Column indexes are looked up once by name, before iterating rows.
            int idIndex = c.b.k.j_2.i_2.D(cursor, "id");
            int nameIndex = c.b.k.j_2.i_2.D(cursor, "name");
            int latitudeIndex = c.b.k.j_2.i_2.D(cursor, "latitude");
            int longitudeIndex = c.b.k.j_2.i_2.D(cursor, "longitude");
            // The list is sized from the row count, so it does not grow while rows are read.
            schools = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // A NULL id or name becomes a null field on the SchoolRoom.
                String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                double latitude = cursor.getDouble(latitudeIndex);
                double longitude = cursor.getDouble(longitudeIndex);
                GeoPointRoom location = new GeoPointRoom(latitude, longitude);
                schools.add(new SchoolRoom(id, name, location));
            }
        } finally {
            // The cursor and query are released even if reading a row throws.
            cursor.close();
            query.q();
        }
        // Routes are loaded after the cursor is closed, with one query per school. For example, 20
        // schools cost 21 queries in total.
        ArrayList<Station> list = new ArrayList<>(schools.size());
        for (SchoolRoom school : schools) {
            school.routes = schoolDao.schoolRouteDao.getBySchoolId(school.id);
            SegmentConverter converter = schoolDao.converter;
            list.add(new Station(school.id, school.name,
                    converter.geoPointConverter.toGeoPoint(school.location), school.routes));
        }
        c_2.c(list, "mSchoolDao.allSchools");
        // The list is handed back through onError. An empty table yields an empty list, not null.
        callback.onError(list);
    }
}
