package com.prinora.data.helper;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.NotificationDao;
import app.data.dao.NotificationDaoBase;
import app.data.dao.PolylineDaoBase;
import app.data.dao.RouteDao;
import app.data.dao.RouteDao2;
import app.data.dao.RouteEventDao;
import app.data.dao.RouteEventDao2;
import app.data.dao.SchoolDaoBase;
import app.data.dao.StopDaoBase;
import app.data.dao.StopIdRouteNameDao;
import app.data.dao.StudentDao;
import app.data.dao.StudentDao2;
import app.data.dao.SupervisorSaveBase;
import app.net.RouteDatabaseDelegate;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Room's implementation of the database. Nine DAO cache fields exist, but only the three getters
 * below fill any of them. getTertiaryDao uses nonaryDaoCache, not tertiaryDaoCache.
 */
public final class WolaSchoolRoomDatabase_Impl extends WolaSchoolRoomDatabase {
  /**
   * The caches are volatile so the unlocked first check in each getter sees a DAO that another
   * thread has fully constructed.
   */
  public volatile NotificationDaoBase primaryDaoCache;

  public volatile RouteDao secondaryDaoCache;

  public volatile StudentDao nonaryDaoCache;

  public volatile SupervisorSaveBase tertiaryDaoCache;

  public volatile StopDaoBase quaternaryDaoCache;

  public volatile StopIdRouteNameDao quinaryDaoCache;

  public volatile SchoolDaoBase senaryDaoCache;

  public volatile PolylineDaoBase septenaryDaoCache;

  public volatile RouteEventDao octonaryDaoCache;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Room compares these two hash strings with the identity hash stored in an existing file when
    // it opens. A changed schema needs new hashes or opening fails.
    final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration,
        new RouteDatabaseDelegate(this, 11),
        "89a75cd6cc45a5b34bef2ec1264e3850",
        "2f289b95bb4380002155cb76a1fa23db");
    final SupportSQLiteOpenHelper.Configuration helperConfig =
        SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(openCallback)
            .build();
    // The factory from the configuration decides how the SQLite file is actually opened.
    return configuration.sqliteOpenHelperFactory.create(helperConfig);
  }

  // Type converters each DAO needs from the database configuration.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> typeConverters = new HashMap<>();
    typeConverters.put(SupervisorSaveBase.class, Collections.emptyList());
    typeConverters.put(StopDaoBase.class, Collections.emptyList());
    typeConverters.put(StopIdRouteNameDao.class, Collections.emptyList());
    typeConverters.put(NotificationDaoBase.class, Collections.emptyList());
    typeConverters.put(RouteDao.class, Collections.emptyList());
    typeConverters.put(SchoolDaoBase.class, Collections.emptyList());
    typeConverters.put(PolylineDaoBase.class, Collections.emptyList());
    // Only RouteEventDao lists converters it needs from the configuration. Every other DAO maps to
    // an empty list.
    typeConverters.put(RouteEventDao.class, RouteEventDao2.getRequiredConverters());
    typeConverters.put(StudentDao.class, Collections.emptyList());
    return typeConverters;
  }

  public NotificationDaoBase getPrimaryDao() {
    if (primaryDaoCache != null) {
      return primaryDaoCache;
    } else {
      // Locks on the database instance. The second null check stops two threads that both missed
      // the cache from creating two DAOs.
      synchronized(this) {
        if(primaryDaoCache == null) {
          primaryDaoCache = new NotificationDao(this);
        }
        return primaryDaoCache;
      }
    }
  }

  public RouteDao getSecondaryDao() {
    if (secondaryDaoCache != null) {
      return secondaryDaoCache;
    } else {
      synchronized(this) {
        if(secondaryDaoCache == null) {
          secondaryDaoCache = new RouteDao2(this);
        }
        return secondaryDaoCache;
      }
    }
  }

  public StudentDao getTertiaryDao() {
    if (nonaryDaoCache != null) {
      return nonaryDaoCache;
    } else {
      synchronized(this) {
        if(nonaryDaoCache == null) {
          nonaryDaoCache = new StudentDao2(this);
        }
        return nonaryDaoCache;
      }
    }
  }
}
