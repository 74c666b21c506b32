/*
 * Room-generated wiring for the database. createOpenHelper hands Room a RouteDatabaseDelegate,
 * which calls onOpened back with the opened SQLite database. The invalidation tracker watches
 * eight tables, and clearAllTables empties those same eight in one transaction. Each DAO getter
 * builds its concrete DAO once, using double-checked locking on this, and returns the cached
 * object on every later call.
 */
package com.prinora.data.helper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.NotificationDao;
import app.data.dao.NotificationDaoBase;
import app.data.dao.PolylineDao;
import app.data.dao.PolylineDao_Impl;
import app.data.dao.RouteDao;
import app.data.dao.RouteDao2;
import app.data.dao.RouteEventDao;
import app.data.dao.RouteEventDao_Impl;
import app.data.dao.SchoolDao;
import app.data.dao.SchoolDao_Impl;
import app.data.dao.StopDao;
import app.data.dao.StopDaoBase;
import app.data.dao.StopIdRouteNameDao;
import app.data.dao.StopIdRouteNameDao_Impl;
import app.data.dao.StudentDao;
import app.data.dao.StudentDao2;
import app.data.dao.SupervisorDao;
import app.data.dao.SupervisorSaveBase;
import app.net.RouteDatabaseDelegate;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of the database. Each of the nine DAO fields is filled by its getter on
 * first use.
 */
public final class WolaSchoolRoomDatabase_Impl extends WolaSchoolRoomDatabase {
  /**
   * The DAO fields are volatile so that the unlocked null check in a getter sees a DAO that
   * another thread fully built inside the synchronized block.
   */
  public volatile NotificationDaoBase notificationDao;

  public volatile RouteDao routeDao;

  public volatile StudentDao attendanceDao;

  public volatile SupervisorSaveBase supervisorDao;

  public volatile StopDaoBase stopDao;

  public volatile StopIdRouteNameDao stopIdRouteNameDao;

  public volatile SchoolDao schoolDao;

  public volatile PolylineDao polylineDao;

  public volatile RouteEventDao routeEventDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares the two hash strings with the schema hash stored in the database
    // file. The delegate is given this instance and the value 11.
    final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration,
        new RouteDatabaseDelegate(this, 11),
        "89a75cd6cc45a5b34bef2ec1264e3850",
        "2f289b95bb4380002155cb76a1fa23db");
    // The name comes from the configuration, so the helper opens the file that buildDatabase
    // passed to databaseBuilder ("wola_school.db").
    final SupportSQLiteOpenHelper.Configuration helperConfig =
        SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(openCallback)
            .build();
    return configuration.sqliteOpenHelperFactory.create(helperConfig);
  }

  // Type converters each DAO needs from the database configuration.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Room checks each listed converter class against the converters supplied to the builder.
    // RouteEventDao is the only DAO that lists any; every other entry is empty.
    final HashMap<Class<?>, List<Class<?>>> typeConverters = new HashMap<>();
    typeConverters.put(SupervisorSaveBase.class, Collections.emptyList());
    typeConverters.put(StopDaoBase.class, Collections.emptyList());
    typeConverters.put(StopIdRouteNameDao.class, Collections.emptyList());
    typeConverters.put(NotificationDaoBase.class, Collections.emptyList());
    typeConverters.put(RouteDao.class, Collections.emptyList());
    typeConverters.put(SchoolDao.class, Collections.emptyList());
    typeConverters.put(PolylineDao.class, Collections.emptyList());
    typeConverters.put(RouteEventDao.class, RouteEventDao_Impl.getRequiredConverters());
    typeConverters.put(StudentDao.class, Collections.emptyList());
    return typeConverters;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables and no views, observers are notified only for the eight tables named
    // here. A table missing from this list would change without any observer being told.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "route", "school", "stop", "polyline",
        "notifications", "supervisor", "route_events", "student");
  }

  @Override
  public void clearAllTables() {
    // Room's check throws if this is called on the main thread, unless main-thread queries were
    // allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    try {
      // All eight deletes commit together. If one fails, they all roll back.
      super.beginTransaction();
      // Foreign keys are checked at commit, so the order of the deletes does not matter.
      db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      db.execSQL("DELETE FROM `route`");
      db.execSQL("DELETE FROM `school`");
      db.execSQL("DELETE FROM `stop`");
      db.execSQL("DELETE FROM `polyline`");
      db.execSQL("DELETE FROM `notifications`");
      db.execSQL("DELETE FROM `supervisor`");
      db.execSQL("DELETE FROM `route_events`");
      db.execSQL("DELETE FROM `student`");
      // If any delete throws, this line is skipped, so endTransaction rolls back instead of
      // committing.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  /**
   * Called by RouteDatabaseDelegate.onOpen: keeps the opened database and starts the invalidation
   * tracker on it, which Room leaves to the generated code.
   */
  public void onOpened(SupportSQLiteDatabase db) {
    // Room's base class runs its queries through the stored database. The invalidation tracker
    // needs this same connection before it can record table changes.
    mDatabase = db;
    internalInitInvalidationTracker(db);
  }

  /**
   * The first read takes no lock. The second read, under the lock, makes sure that two threads
   * racing here create only one NotificationDao.
   */
  public NotificationDaoBase getNotificationDao() {
    if (notificationDao != null) {
      return notificationDao;
    } else {
      synchronized(this) {
        if(notificationDao == null) {
          notificationDao = new NotificationDao(this);
        }
        return notificationDao;
      }
    }
  }

  /**
   * This getter follows the same pattern; the concrete type it creates is RouteDao2.
   */
  public RouteDao getRouteDao() {
    if (routeDao != null) {
      return routeDao;
    } else {
      synchronized(this) {
        if(routeDao == null) {
          routeDao = new RouteDao2(this);
        }
        return routeDao;
      }
    }
  }

  /**
   * The concrete type here is StudentDao2, which is returned as StudentDao.
   */
  public StudentDao getAttendanceDao() {
    if (attendanceDao != null) {
      return attendanceDao;
    } else {
      synchronized(this) {
        if(attendanceDao == null) {
          attendanceDao = new StudentDao2(this);
        }
        return attendanceDao;
      }
    }
  }

  /**
   * The concrete type here is SupervisorDao, which is returned as SupervisorSaveBase.
   */
  public SupervisorSaveBase getSupervisorDao() {
    if (supervisorDao != null) {
      return supervisorDao;
    } else {
      synchronized(this) {
        if(supervisorDao == null) {
          supervisorDao = new SupervisorDao(this);
        }
        return supervisorDao;
      }
    }
  }

  /**
   * The concrete type here is StopDao, which is returned as StopDaoBase.
   */
  public StopDaoBase getStopDao() {
    if (stopDao != null) {
      return stopDao;
    } else {
      synchronized(this) {
        if(stopDao == null) {
          stopDao = new StopDao(this);
        }
        return stopDao;
      }
    }
  }

  public StopIdRouteNameDao getStopIdRouteNameDao() {
    if (stopIdRouteNameDao != null) {
      return stopIdRouteNameDao;
    } else {
      synchronized(this) {
        if(stopIdRouteNameDao == null) {
          stopIdRouteNameDao = new StopIdRouteNameDao_Impl(this);
        }
        return stopIdRouteNameDao;
      }
    }
  }

  public SchoolDao getSchoolDao() {
    if (schoolDao != null) {
      return schoolDao;
    } else {
      synchronized(this) {
        if(schoolDao == null) {
          schoolDao = new SchoolDao_Impl(this);
        }
        return schoolDao;
      }
    }
  }

  public PolylineDao getPolylineDao() {
    if (polylineDao != null) {
      return polylineDao;
    } else {
      synchronized(this) {
        if(polylineDao == null) {
          polylineDao = new PolylineDao_Impl(this);
        }
        return polylineDao;
      }
    }
  }

  /**
   * RouteEventDao_Impl is also the class that supplies the converter list required in
   * getRequiredTypeConverters.
   */
  public RouteEventDao getRouteEventDao() {
    if (routeEventDao != null) {
      return routeEventDao;
    } else {
      synchronized(this) {
        if(routeEventDao == null) {
          routeEventDao = new RouteEventDao_Impl(this);
        }
        return routeEventDao;
      }
    }
  }
}
