package app.data.dao;

import android.database.Cursor;

import com.prinora.data.helper.WolaSchoolRoomDatabase;

import app.converter.AreaConverter;
import app.room.entity.StopRoom;
import app.model.student.Stop;

/**
 * Holds the upsert logic for stops. The cast to StopDao gives it the database and the adapters.
 */
public abstract class StopDaoBase {
    public final AreaConverter stopConverter;

    public StopDaoBase(WolaSchoolRoomDatabase wolaSchoolRoomDatabase) {
        this.stopConverter = wolaSchoolRoomDatabase.stopConverter;
    }

    public void upsertStops(Stop stop) {
        final String stopId = stop.id;
        // The generated subclass holds the database and the adapters
        final StopDao stopDao = (StopDao) this;
        final c.t.q query = c.t.q.p("SELECT COUNT(id) FROM supervisor WHERE id = ?", 1);
        // A null id binds NULL and counts 0, so it takes the insert path.
        if (stopId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, stopId);
        }
        stopDao.database.b();
        final Cursor cursor = c.b.k.j_2.i_2.i0(stopDao.database, query, false, null);
        int count;
        try {
            // An empty cursor is read as a count of 0.
            count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.q();
        }
        // A count above zero updates and anything else inserts. Both paths convert the stop the
        // same way.
        if (count > 0) {
            final StopRoom[] stops = {this.stopConverter.toModel(stop)};
            stopDao.database.b();
            stopDao.database.c();
            try {
                stopDao.updateAdapter.g(stops);
                stopDao.database.l();
            } finally {
                stopDao.database.d();
            }
        } else {
            final StopRoom[] stops = {this.stopConverter.toModel(stop)};
            stopDao.database.b();
            stopDao.database.c();
            try {
                stopDao.insertionAdapter.f(stops);
                stopDao.database.l();
            } finally {
                stopDao.database.d();
            }
        }
    }
}
