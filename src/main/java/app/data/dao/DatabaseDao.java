package app.data.dao;

import androidx.room.RoomDatabase;

import com.prinora.data.helper.WolaSchoolRoomDatabase;

/**
 * Adds only a field that refers to the same database passed to the superclass.
 */
public final class DatabaseDao extends StopIdRouteNameDao {
    public final RoomDatabase database;

    public DatabaseDao(WolaSchoolRoomDatabase wolaSchoolRoomDatabase) {
        super(wolaSchoolRoomDatabase);
        this.database = wolaSchoolRoomDatabase;
    }
}
