/*
 * Builds and hands out the app's collaborators: preferences, tracker, HTTP and GraphQL clients,
 * the Room database, executors, and the repositories and controllers that combine them. The
 * GraphQL client, OkHttp client, HTTP sender, tracker, event bus, local store and user role are
 * cached in static fields, so each is built once per process. Preferences stores, network
 * monitors, session stores and controllers are built fresh on each call. init must run before any
 * provider that reads appContext, because the preferences, network monitor, version helper and
 * database all take it. Each method ending in 2 calls its unnumbered provider, so an override of a
 * provider also changes what the 2 method returns.
 */
package app.di;

import android.app.Application;
import android.content.Context;

import com.prinora.data.helper.WolaSchoolRoomDatabase;
import com.prinora.data.helper.WolaSchoolRoomDatabase_Impl;
import com.prinora.domain.exceptions.WolaException;

import app.core.AppComponent;
import app.core.subscriber.FirebaseController;
import app.core.subscriber.Marker2;
import app.core.subscriber.RouteController;
import app.core.subscriber.SubscriberTag;
import app.core2.AnalyticsEvents;
import app.core2.AppExecutors;
import app.counter.EventBus;
import app.counter.EventBusImpl;
import app.counter.EventMarker;
import app.data.FirebaseControllerImpl;
import app.data.RouteControllerImpl;
import app.data.SchoolLocationRepository;
import app.data.StudentAttendanceRepository;
import app.data.UserSessionStore;
import app.converter.AbsenceMapper;
import app.converter.AttendanceMapper;
import app.converter.GeoPointConverter;
import app.converter.LegacyEntityConverter;
import app.converter.LocationConverter;
import app.converter.MarkerConverter;
import app.converter.ParentMapper;
import app.converter.PointConverter;
import app.converter.ProfileMapper;
import app.converter.RecordMapper;
import app.converter.RouteConverter;
import app.converter.SegmentConverter;
import app.converter.TrackConverter;
import app.converter.AreaConverter;
import app.data.dao.PolylineDao;
import app.data.dao.PolylineDao_Impl;
import app.data.dao.RouteDao;
import app.data.dao.RouteEventDao;
import app.data.dao.RouteEventDao_Impl;
import app.data.dao.SchoolDao;
import app.data.dao.SchoolDao_Impl;
import app.data.dao.StopIdRouteNameDao;
import app.data.dao.StopIdRouteNameDao_Impl;
import app.helper.AppVersionHelper;
import app.helper.MainThreadExecutor;
import app.helper.MementoHelperImpl;
import app.model.student.Person;
import app.net.Md5Hasher;
import app.net.NetworkMonitor;
import app.net.PreferencesStore;
import app.helper.DataSource;
import api.graphql.GraphQLClient;
import api.graphql.HttpRequestSender;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AppContainer extends AppComponent {

  /**
   * Set on the first getInstance call; no other method here assigns it.
   */
  public static AppContainer instance;

  public static EventBus sessionManager;

  public static Person.Role userFactoryCache;

  public static AnalyticsEvents exceptionHandler;

  /**
   * Null until init runs; read by every provider that needs a Context.
   */
  public static Context appContext;

  public static EventMarker localStore;

  public AppExecutors executorProvider;

  public static HttpRequestSender apiService;

  public static GraphQLClient useCases;

  public static OkHttpClient httpClient;

  public static AppContainer getInstance() {
    if (instance == null) {
      instance = new AppContainer();
    }
    return instance;
  }

  /**
   * Call once at startup, before any provider that builds a context-backed object, or those
   * objects receive a null context.
   */
  public static void init(Application app) {
    appContext = app.getBaseContext();
  }

  @Override
  public app.counter.Marker2 provideSharedPreferencesHelper() {
    // Returns a new PreferencesStore on each call, all over the same context.
    return new PreferencesStore(appContext);
  }

  @Override
  public SubscriberTag provideStudentController() {
    // Each call builds a new repository, but it uses the shared GraphQL client and the attendance
    // DAO of the single database instance.
    return new StudentAttendanceRepository(getUseCases(), getDatabase().getAttendanceDao());
  }

  @Override
  public AnalyticsEvents provideTracker() {
    // The first call also installs the tracker as WolaException.logger, so exceptions created
    // afterwards report through the same tracker; later calls return the cached one.
    if (exceptionHandler == null) {
      exceptionHandler = new TrackerImpl();
      WolaException.logger = exceptionHandler;
    }
    return exceptionHandler;
  }

  @Override
  public Marker2 provideUserController() {
    // Builds a new UserSessionStore on each call; its fourth argument comes from
    // provideFirebaseController2, which returns a new Md5Hasher.
    return new UserSessionStore(provideSharedPreferencesHelper2(),
            getUseCases(),
            provideTracker2(),
            provideFirebaseController2());
  }

  public final AppVersionHelper createNetworkGateway() {
    return new AppVersionHelper(appContext,
            provideSharedPreferencesHelper2(), provideTracker2());
  }

  /**
   * The first call also triggers the shared OkHttp client, a new version helper and network
   * monitor, the tracker and the event bus, which in turn creates the executors.
   */
  public final GraphQLClient getUseCases() {
    if (useCases == null) {
      useCases = new GraphQLClient(createHttpClient(),
              provideSharedPreferencesHelper2(),
              createNetworkGateway(), createSecurePrefs(), provideTracker2(),
              provideEncryptionHelper());
    }
    return useCases;
  }

  public NetworkMonitor createSecurePrefs() {
    return new NetworkMonitor(appContext);
  }

  /**
   * One OkHttpClient with 30-second connect, read and write timeouts, shared by the GraphQL client
   * and the HTTP sender so both use one connection pool.
   */
  public final OkHttpClient createHttpClient() {
    if (httpClient == null) {
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      builder.connectTimeout(30L, TimeUnit.SECONDS);
      builder.readTimeout(30L, TimeUnit.SECONDS);
      builder.writeTimeout(30L, TimeUnit.SECONDS);
      Intrinsics.checkNotNullParameter(builder, "builder");
      httpClient = builder.build();
    }
    return httpClient;
  }

  /**
   * Built once and reuses the shared OkHttpClient rather than creating another.
   */
  public final HttpRequestSender createRemoteService() {
    if (apiService == null) {
      apiService = new HttpRequestSender(createHttpClient(), provideSharedPreferencesHelper2(),
              createNetworkGateway(), createSecurePrefs(), provideTracker2());
    }
    return apiService;
  }

  public Person.Role getUserRole() {
    // The role is read once. Later calls return the cached value, which PreferencesStore.saveUser
    // sets to the role of each user it stores.
    if (userFactoryCache == null) {
      // Loading the role builds a new UserSessionStore through provideUserController2 only on this
      // first call.
      userFactoryCache = provideUserController2().getUserType();
    }
    return userFactoryCache;
  }

  /**
   * All converters and mappers are built on every call, but they reach buildDatabase only on the
   * first one; later calls drop them and return the existing instance.
   */
  public final WolaSchoolRoomDatabase getDatabase() {
    Context appContext = AppContainer.appContext;
    GeoPointConverter geoPointConverter = new GeoPointConverter();
    LocationConverter locationConverter = new LocationConverter();
    TrackConverter trackConverter = new TrackConverter();
    MarkerConverter markerConverter = new MarkerConverter();
    AreaConverter areaConverter = new AreaConverter(new GeoPointConverter());
    RouteConverter routeConverter = new RouteConverter(new PointConverter());
    SegmentConverter segmentConverter = new SegmentConverter(new GeoPointConverter());
    LegacyEntityConverter legacyEntityConverter = new LegacyEntityConverter();
    RecordMapper recordMapper = new RecordMapper(new AttendanceMapper(),
            new AbsenceMapper(), new ParentMapper());
    ProfileMapper profileMapper = new ProfileMapper();
    // Double-checked locking: the outer test skips the lock once the database exists, and the
    // inner test stops two threads that both passed the outer test from building it twice.
    if (WolaSchoolRoomDatabase.instance == null) {
      synchronized (WolaSchoolRoomDatabase.class) {
        if (WolaSchoolRoomDatabase.instance == null) {
          WolaSchoolRoomDatabase.instance = WolaSchoolRoomDatabase.buildDatabase(appContext.getApplicationContext(),
                  geoPointConverter, locationConverter, trackConverter, markerConverter,
                  areaConverter, routeConverter, segmentConverter, legacyEntityConverter,
                  recordMapper, profileMapper);
        }
      }
    }
    return WolaSchoolRoomDatabase.instance;
  }

  @Override
  public AppExecutors provideAppExecutor() {
    // Guarded by this container's monitor so concurrent callers share one AppExecutors, made of a
    // cached background pool and a main-thread executor.
    synchronized (this) {
      if (executorProvider == null) {
        executorProvider = new AppExecutors(Executors.newCachedThreadPool(), new MainThreadExecutor());
      }
      return executorProvider;
    }
  }

  @Override
  public Md5Hasher provideMd5Hasher() {
    return new Md5Hasher(provideTracker2());
  }

  @Override
  public EventBus provideEncryptionHelper() {
    // The field is static, but the lock is this instance; nested calls such as provideAppExecutor2
    // re-enter the same monitor, which Java allows, so they do not deadlock.
    synchronized (this) {
      if (sessionManager == null) {
        sessionManager = new EventBusImpl(provideTracker2(), provideAppExecutor2());
      }
      return sessionManager;
    }
  }

  @Override
  public FirebaseController provideFirebaseController() {
    // A new controller per call, running work on the shared background executor and using the
    // single local store.
    return new FirebaseControllerImpl(provideTracker2(),
            provideAppExecutor2().backgroundThread, provideSharedPreferencesHelper2(),
            provideStudentRepository());
  }

  @Override
  public EventMarker provideStudentRepository() {
    // Building the store calls provideAppExecutor2 and provideEncryptionHelper while this monitor
    // is already held; both re-enter it on the same thread.
    synchronized (this) {
      if (localStore == null) {
        localStore = new MementoHelperImpl(appContext,
                provideSharedPreferencesHelper2(), provideTracker2(),
                provideAppExecutor2(), provideEncryptionHelper());
      }
      return localStore;
    }
  }

  @Override
  public RouteController provideRouteController() {
    // Every getDatabase call below returns the same database instance; each cast to
    // WolaSchoolRoomDatabase_Impl depends on buildDatabase having produced that generated class.
    GraphQLClient useCaseProvider = getUseCases();
    RouteDao routeDao = getDatabase().getRouteDao();
    WolaSchoolRoomDatabase_Impl database = (WolaSchoolRoomDatabase_Impl) getDatabase();
    RouteEventDao routeEventDao;
    // Each DAO that is read straight from the database object is created lazily with the same
    // double-checked pattern, locking on the database instance, so every controller shares one DAO
    // object.
    if (database.routeEventDao != null) {
      routeEventDao = database.routeEventDao;
    } else {
      synchronized (database) {
        if (database.routeEventDao == null) {
          database.routeEventDao = new RouteEventDao_Impl(database);
        }
        routeEventDao = database.routeEventDao;
      }
    }
    app.counter.Marker2 preferencesStore = provideSharedPreferencesHelper2();
    HttpRequestSender remoteService = createRemoteService();
    WolaSchoolRoomDatabase_Impl polylineDatabase = (WolaSchoolRoomDatabase_Impl) getDatabase();
    PolylineDao polylineDao;
    if (polylineDatabase.polylineDao != null) {
      polylineDao = polylineDatabase.polylineDao;
    } else {
      synchronized (polylineDatabase) {
        if (polylineDatabase.polylineDao == null) {
          polylineDatabase.polylineDao = new PolylineDao_Impl(polylineDatabase);
        }
        polylineDao = polylineDatabase.polylineDao;
      }
    }
    WolaSchoolRoomDatabase_Impl stopDatabase = (WolaSchoolRoomDatabase_Impl) getDatabase();
    StopIdRouteNameDao stopIdRouteNameDao;
    if (stopDatabase.stopIdRouteNameDao != null) {
      stopIdRouteNameDao = stopDatabase.stopIdRouteNameDao;
    } else {
      synchronized (stopDatabase) {
        if (stopDatabase.stopIdRouteNameDao == null) {
          stopDatabase.stopIdRouteNameDao = new StopIdRouteNameDao_Impl(stopDatabase);
        }
        stopIdRouteNameDao = stopDatabase.stopIdRouteNameDao;
      }
    }
    AnalyticsEvents tracker = provideTracker2();
    DataSource dataSourceFactory = new DataSource();
    // provideFirebaseController2 delegates to provideMd5Hasher, so this is a new Md5Hasher built
    // with the shared tracker.
    Md5Hasher md5Hasher = provideFirebaseController2();

    // A new RouteControllerImpl on each call; only its DAOs, clients and tracker are shared.
    return new RouteControllerImpl(useCaseProvider,
            routeDao, routeEventDao, preferencesStore, remoteService, polylineDao,
            stopIdRouteNameDao, tracker, dataSourceFactory, md5Hasher);
  }

  @Override
  public SchoolLocationRepository provideSettings() {
    GraphQLClient useCaseProvider = getUseCases();
    // The school DAO is created lazily under the database lock, the same way the route DAOs are,
    // and reused by later calls.
    WolaSchoolRoomDatabase_Impl database = (WolaSchoolRoomDatabase_Impl) getDatabase();
    SchoolDao schoolDao;
    if (database.schoolDao != null) {
      schoolDao = database.schoolDao;
    } else {
      synchronized (database) {
        if (database.schoolDao == null) {
          database.schoolDao = new SchoolDao_Impl(database);
        }
        schoolDao = database.schoolDao;
      }
    }
    DataSource dataSourceFactory = new DataSource();
    return new SchoolLocationRepository(useCaseProvider, schoolDao, dataSourceFactory);
  }

  /** The same as {@link #provideSharedPreferencesHelper()}. */
  public app.counter.Marker2 provideSharedPreferencesHelper2() {
    return provideSharedPreferencesHelper();
  }

  /** The same as {@link #provideStudentController()}. */
  public SubscriberTag provideStudentController2() {
    return provideStudentController();
  }

  /** The same as {@link #provideTracker()}. */
  public AnalyticsEvents provideTracker2() {
    return provideTracker();
  }

  /** The same as {@link #provideUserController()}. */
  public Marker2 provideUserController2() {
    return provideUserController();
  }

  /** The same as {@link #provideAppExecutor()}. */
  public AppExecutors provideAppExecutor2() {
    return provideAppExecutor();
  }

  /** The same as {@link #provideMd5Hasher()}. */
  public Md5Hasher provideFirebaseController2() {
    return provideMd5Hasher();
  }

  /** The same as {@link #provideFirebaseController()}. */
  public FirebaseController provideSchoolController() {
    return provideFirebaseController();
  }

  /** The same as {@link #provideRouteController()}. */
  public RouteController provideRouteController2() {
    return provideRouteController();
  }
}
