/*
 * Room's builder creates the database, and the converter and mapper objects are then copied onto
 * that same instance in one chained call. Reading any of those ten fields before buildDatabase
 * returns gives null. The nine abstract DAO getters are implemented by the Room-generated
 * subclass, which creates each DAO lazily. The static instance field is separate from this path
 * and is not touched by any code here.
 */
package com.prinora.data.helper;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.data.dao.NotificationDaoBase;
import app.data.dao.PolylineDao;
import app.data.dao.RouteDao;
import app.data.dao.RouteEventDao;
import app.data.dao.SchoolDao;
import app.data.dao.StopDaoBase;
import app.data.dao.StopIdRouteNameDao;
import app.data.dao.StudentDao;
import app.data.dao.SupervisorSaveBase;
import app.converter.AreaConverter;
import app.converter.GeoPointConverter;
import app.converter.LegacyEntityConverter;
import app.converter.LocationConverter;
import app.converter.MarkerConverter;
import app.converter.ProfileMapper;
import app.converter.RecordMapper;
import app.converter.RouteConverter;
import app.converter.SegmentConverter;
import app.converter.TrackConverter;

/**
 * Room database stored in the file "wola_school.db". It exposes nine DAOs and holds converter and
 * mapper objects as public fields, which buildDatabase fills once.
 */
public abstract class WolaSchoolRoomDatabase extends RoomDatabase {

    /**
     * Returns the built instance with each argument stored in the field of the same name. No
     * argument is checked, so a null argument leaves its field null.
     */
    public static WolaSchoolRoomDatabase buildDatabase(Context context,
                                               GeoPointConverter geoPointConverter,
                                               LocationConverter locationConverter,
                                               TrackConverter trackConverter,
                                               MarkerConverter markerConverter,
                                               AreaConverter areaConverter,
                                               RouteConverter routeConverter,
                                               SegmentConverter segmentConverter,
                                               LegacyEntityConverter legacyEntityConverter,
                                               RecordMapper recordMapper,
                                               ProfileMapper profileMapper) {

        // With AUTOMATIC, Room chooses the journal mode for the device. build() returns the
        // generated subclass, and openConverters can still be called on it because it is private
        // to this class.
        return Room.databaseBuilder(
                        context,
                        WolaSchoolRoomDatabase.class,
                        "wola_school.db")
                .setJournalMode(JournalMode.AUTOMATIC)
                .build()
                .openConverters(geoPointConverter,
                                locationConverter,
                                trackConverter,
                                markerConverter,
                                areaConverter,
                                routeConverter,
                                segmentConverter,
                                legacyEntityConverter,
                                recordMapper,
                                profileMapper);
    }

    /**
     * These fields are public and not final, so any code holding the database can replace a
     * converter after buildDatabase has set it.
     */
    public GeoPointConverter geoPointConverter;
    public LocationConverter locationConverter;
    public TrackConverter trackConverter;
    public MarkerConverter markerConverter;
    public AreaConverter areaConverter;

    /**
     * Route, segment and legacy-entity converters, plus the two mappers, are set the same way as
     * the five fields above.
     */
    public RouteConverter routeConverter;
    public SegmentConverter segmentConverter;
    public LegacyEntityConverter legacyEntityConverter;
    public RecordMapper recordMapper;
    public ProfileMapper profileMapper;

    /**
     * Assigns all ten fields and returns this, so buildDatabase can chain the call directly after Room's
     * build().
     */
    private WolaSchoolRoomDatabase openConverters(GeoPointConverter geoPointConverter,
                                                  LocationConverter locationConverter,
                                                  TrackConverter trackConverter,
                                                  MarkerConverter markerConverter,
                                                  AreaConverter areaConverter,
                                                  RouteConverter routeConverter,
                                                  SegmentConverter segmentConverter,
                                                  LegacyEntityConverter legacyEntityConverter,
                                                  RecordMapper recordMapper,
                                                  ProfileMapper profileMapper){
        this.geoPointConverter = geoPointConverter;
        this.locationConverter = locationConverter;
        this.trackConverter = trackConverter;
        this.markerConverter = markerConverter;
        this.areaConverter = areaConverter;
        this.routeConverter = routeConverter;
        this.segmentConverter = segmentConverter;
        this.legacyEntityConverter = legacyEntityConverter;
        this.recordMapper = recordMapper;
        this.profileMapper = profileMapper;
        return this;
    }

    /**
     * buildDatabase never assigns this field. It stays null until other code sets it.
     */
    public static WolaSchoolRoomDatabase instance;

    /**
     * Room implements these getters. Some getter names do not match the type they return:
     * getAttendanceDao returns StudentDao and getSupervisorDao returns SupervisorSaveBase.
     */
    public abstract NotificationDaoBase getNotificationDao();
    public abstract RouteDao getRouteDao();
    public abstract StudentDao getAttendanceDao();
    public abstract SupervisorSaveBase getSupervisorDao();
    public abstract StopDaoBase getStopDao();
    public abstract StopIdRouteNameDao getStopIdRouteNameDao();
    public abstract SchoolDao getSchoolDao();
    public abstract PolylineDao getPolylineDao();
    public abstract RouteEventDao getRouteEventDao();

}
