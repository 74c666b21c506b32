/*
 * Builds the app's Room database with its converters and mappers on Robolectric's SQLite, and
 * takes data through each DAO and back. Every database call goes through db, which runs it on one
 * background thread against the newest instance. open records each instance so that close can shut
 * all of them, and the thread, after the test. The fixtures describe one route r1 of school sc1
 * with stop s1 and student st1, so most tests upsert that school first and then read routes,
 * students or summaries back.
 */
package com.prinora.data.helper

import android.app.Application
import app.converter.AbsenceMapper
import app.converter.AreaConverter
import app.converter.AttendanceMapper
import app.converter.GeoPointConverter
import app.converter.LegacyEntityConverter
import app.converter.LocationConverter
import app.converter.MarkerConverter
import app.converter.ParentMapper
import app.converter.PointConverter
import app.converter.ProfileMapper
import app.converter.RecordMapper
import app.converter.RouteConverter
import app.converter.SegmentConverter
import app.converter.TrackConverter
import app.model.student.Absence
import app.model.student.Attendance.AttendanceState
import app.model.student.Attendance
import app.model.student.Direction
import app.model.student.Millis
import app.model.student.Parent
import app.model.student.Route
import app.model.student.RouteEvent
import app.model.student.Station
import app.model.student.Stop
import app.model.student.Stop2
import app.model.student.StopIdRouteName
import app.model.student.Student
import app.model.student.StudentId
import app.model.student.StudentSetAttendance
import app.model.student.TripFlags
import app.model.student.TripMeta
import app.net.RouteDatabaseDelegate
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.exceptions.WolaException
import java.util.UUID
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app's Room database on Robolectric's SQLite: the schema, then one round trip per DAO that a job uses. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WolaSchoolRoomDatabaseTest {
    /**
     * Every instance opened in the test, oldest first; db works on the last one, and close needs
     * all of them.
     */
    private val databases = mutableListOf<WolaSchoolRoomDatabase>()
    /**
     * One thread runs the DAO calls one after another, in the order the test makes them.
     */
    private val io = Executors.newSingleThreadExecutor()

    /** Room refuses the main thread, so the work runs on a background thread as in the app. */
    private fun <T> db(block: WolaSchoolRoomDatabase.() -> T): T {
        val database = databases.lastOrNull() ?: open()
        // get() blocks until the block ends and rethrows any failure wrapped in
        // ExecutionException, which is why the attendance test reads the exception's cause.
        return io.submit<T> { database.block() }.get()
    }

    /**
     * Each call builds a new instance on the application context; the schema test relies on a
     * reopened instance still holding what an earlier one wrote.
     */
    private fun open(): WolaSchoolRoomDatabase = WolaSchoolRoomDatabase.buildDatabase(RuntimeEnvironment.getApplication(),
        GeoPointConverter(), LocationConverter(), TrackConverter(), MarkerConverter(), AreaConverter(GeoPointConverter()),
        RouteConverter(PointConverter()), SegmentConverter(GeoPointConverter()), LegacyEntityConverter(),
        RecordMapper(AttendanceMapper(), AbsenceMapper(), ParentMapper()), ProfileMapper()).also { databases += it }

    @After fun close() {
        databases.forEach { it.close() }
        io.shutdown()
    }

    private val stop = Stop("s1", GeoPoint(40.1, -3.2), "Main St 1", 2L, 1L, "r1")
    private val student = Student("st1", "r1", "Ana", "allergic", Parent("p1", "pat", "p@x.io", "+34600000000"),
        Attendance(AttendanceState.PRESENT), Absence("a1", true, false, "ill", Absence.Confirmation(Millis(5000L), "sup")),
        listOf("s1"))

    /**
     * Every route is r1 of school sc1, with the stop and student above and the Stop2 entries u1
     * Sue and u2 Tom. Only the name and flags vary, and the UUID is random on each call.
     */
    private fun route(name: String, flags: TripFlags) = Route("r1", name, "u1", UUID.randomUUID(), 1L, 2L, null, 4L,
        listOf(stop), "sc1", "s1", flags, Direction.PICK_UP, listOf(Stop2("u1", "Sue", "r1"), Stop2("u2", "Tom", "r1")),
        true, "pickUpPolyline", null, "", listOf(student))

    /**
     * The settings fields as a list. The whole-route comparisons below first copy settings from
     * the expected route, so flags are checked only through this list.
     */
    private fun Route.flags() = settings!!.run { listOf(tripId, pickUp, dropOff, wheelchair, bikes, exact) }

    @Test fun schemaIsCreatedAtVersion11ValidatesReopensAndClears() {
        assertEquals(11, db { openHelper.writableDatabase.version })
        db { polylineDao.upsertPolyline(TripMeta("hash", "poly", "r1")) }
        databases.last().close()
        open()
        // Reopening checks the identity hash, and the data is still there.
        assertEquals("poly", db { polylineDao.getPolyline("hash") })
        // The tables that createAllTables made match what onValidateSchema expects of each.
        val validation = db { RouteDatabaseDelegate(this as WolaSchoolRoomDatabase_Impl, 11).onValidateSchema(openHelper.writableDatabase) }
        // A valid result has no expected/found message, so the pair must be true to null.
        assertEquals(true to null, validation.isValid to validation.expectedFoundMsg)
        // clearAllTables empties every table, so the cached polyline is gone afterwards.
        db { clearAllTables() }
        assertNull(db { polylineDao.getPolyline("hash") })
    }

    @Test fun schoolWithItsRoutesIsSavedReadBackUpdatedAndDeleted() {
        val first = route("Route 1", TripFlags("r1", true, false, true, false, true))
        db { schoolDao.upsertSchool(Station("sc1", "School", GeoPoint(1.0, 2.0), listOf(first))) }
        val found = db { routeDao.findRoute("r1") }!!
        assertEquals(first.flags(), found.flags())
        assertEquals(first, found.also { it.settings = first.settings })
        assertEquals(listOf(found), db { routeDao.findRoutesBySchool("sc1") }.onEach { it.settings = first.settings })
        // getSchool is queried by the route id and answers with the school's GeoPoint.
        assertEquals(GeoPoint(1.0, 2.0), db { schoolDao.getSchool("r1") })
        // The unknown stop s9 simply drops out; s1 comes back with its route's id and name.
        assertEquals(listOf(StopIdRouteName("s1", "r1", "Route 1")), db { stopIdRouteNameDao.getStopsWithRouteName(listOf("s1", "s9")) })

        // The same route id with a new name and every flag flipped, so the second upsert must
        // replace the stored route rather than add one.
        val renamed = route("Route 1b", TripFlags("r1", false, true, false, true, false))
        db { schoolDao.upsertSchool(Station("sc1", "School", GeoPoint(1.5, 2.5), listOf(renamed))) }
        val updated = db { routeDao.findRoute("r1") }!!
        assertEquals(listOf("Route 1b", renamed.flags()), listOf(updated.routeId, updated.flags()))
        assertEquals(GeoPoint(1.5, 2.5), db { schoolDao.getSchool("r1") })

        db { schoolDao.deleteAll() }
        // The school's routes, and what hangs from them, go with it.
        assertNull(db { routeDao.findRoute("r1") })
        // The route's student st1 goes as well, leaving an empty list.
        assertEquals(emptyList<Student>(), db { attendanceDao.getStudentsByRoute("r1") })
        assertNull(db { schoolDao.getSchool("r1") })
    }

    @Test fun routeSupervisorAndVisitedStopAreUpdated() {
        db { schoolDao.upsertSchool(Station("sc1", "School", GeoPoint(1.0, 2.0), listOf(route("Route 1", TripFlags("r1", true, true, true, true, true))))) }
        assertTrue(db { routeDao.updateActiveSupervisor("r1", "u2") })
        val summary = db { routeDao.findRouteSummary("r1") }!!
        // The active supervisor is resolved to the route's whole Stop2 entry, u2 Tom.
        assertEquals(listOf("r1", true, Stop2("u2", "Tom", "r1")), listOf(summary.routeId, summary.isActive, summary.activeSupervisor))
        assertTrue(db { routeDao.updateVisitedLastStop("r1", "s1") })
        assertEquals("s1", db { routeDao.findRoute("r1") }!!.afterStopId)
        // For the unknown route r9 the update answers false and no summary is found.
        assertFalse(db { routeDao.updateActiveSupervisor("r9", "u2") })
        assertNull(db { routeDao.findRouteSummary("r9") })
    }

    @Test fun studentAttendanceIsStoredAndUpdated() {
        db { schoolDao.upsertSchool(Station("sc1", "School", GeoPoint(1.0, 2.0), listOf(route("Route 1", TripFlags("r1", true, true, true, true, true))))) }
        // A second student without attendance or absence, so null columns round-trip too; in the
        // list st1 comes first and st2 second.
        val noAbsence = Student("st2", "r1", "Bo", "", student.parent, null, null, listOf("s1"))
        db { attendanceDao.insertStudent(noAbsence) }
        assertEquals(listOf(student, noAbsence), db { attendanceDao.getStudentsByRoute("r1") })
        db { attendanceDao.updateAttendances(listOf(StudentSetAttendance(StudentId("st2"), AttendanceState.ABSENT, "s1"))) }
        // Index 1 is st2, whose attendance the batch set to ABSENT at stop s1.
        assertEquals(Attendance(AttendanceState.ABSENT), db { attendanceDao.getStudentsByRoute("r1") }[1].attendance)
        val unknown = runCatching { db { attendanceDao.updateAttendance(StudentSetAttendance(StudentId("st9"), AttendanceState.ABSENT, null)) } }
        // The DAO's WolaException reaches the test as the cause of the executor's
        // ExecutionException, and its code is 10027.
        assertEquals(10027, (unknown.exceptionOrNull()?.cause as WolaException).code)
    }

    @Test fun polylineIsCachedByBusStopsHash() {
        db { polylineDao.upsertPolyline(TripMeta("hash", "poly", "r1")) }
        // The same hash overwrites the first row, so poly2 is read; an unknown hash gives null.
        db { polylineDao.upsertPolyline(TripMeta("hash", "poly2", "r1")) }
        assertEquals(listOf("poly2", null), db { listOf(polylineDao.getPolyline("hash"), polylineDao.getPolyline("other")) })
    }

    @Test fun routeEventIsKeptPerRouteAndOnlyReplacedByANewerOne() {
        assertTrue(db { routeEventDao.saveRouteEvent("r1", "bus left", 100L) })
        assertTrue(db { routeEventDao.saveRouteEvent("r1", "bus arrived", 200L) })
        // Time 150 is older than the stored 200, so the save is refused and answers false.
        assertFalse(db { routeEventDao.saveRouteEvent("r1", "late echo", 150L) })
        // The argument acts as an inclusive lower bound: at 200 the event of time 200 is returned,
        // and at 201 nothing is.
        assertEquals(listOf(RouteEvent("r1", "bus arrived", 200L, 0L)), db { routeEventDao.getUnreadRouteEvents(200L) })
        assertEquals(emptyList<RouteEvent>(), db { routeEventDao.getUnreadRouteEvents(201L) })
    }
}
