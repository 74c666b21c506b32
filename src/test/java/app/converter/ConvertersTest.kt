/*
 * Checks the converters and mappers between domain models and their stored forms by sending a
 * value through toModel and then toEntity and comparing the result with the input. The shared stop
 * and student fixtures feed several round trips. The route round trip nests them, so a field lost
 * in a nested converter shows up there too. The second test covers the one conversion that is not
 * lossless: a student with several stop ids keeps only the first.
 */
package app.converter

import app.model.student.Absence
import app.model.student.Attendance
import app.model.student.Direction
import app.model.student.Millis
import app.model.student.Parent
import app.model.student.Route
import app.model.student.RouteEvent
import app.model.student.Station
import app.model.student.Stop
import app.model.student.Stop2
import app.model.student.Student
import app.model.student.TripFlags
import app.model.student.TripMeta
import app.room.entity.StudentRoom
import com.prinora.domain.entity.GeoPoint
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Test

/** What the database stores comes back as it was given: one round trip per converter that Room uses. */
class ConvertersTest {
    /**
     * Fixture reused inside the route below, so its round trip is checked both alone and nested.
     */
    private val stop = Stop("s1", GeoPoint(40.1, -3.2), "Main St 1", 2L, 1L, "r1")
    /**
     * Every optional part is filled here (parent, attendance, and an absence with a confirmation),
     * so a converter that drops any of them fails the equality.
     */
    private val student = Student("st1", "r1", "Ana", "allergic", Parent("p1", "pat", "p@x.io", "+34600000000"),
        Attendance(Attendance.AttendanceState.PRESENT),
        Absence("a1", true, false, "ill", Absence.Confirmation(Millis(5000L), "sup")), listOf("s1"))

    @Test fun roomConvertersRoundTrip() {
        assertEquals(stop, AreaConverter(GeoPointConverter()).run { toEntity(toModel(stop)) })
        assertEquals(Stop2("u1", "Sue", "r1"), MarkerConverter().run { toEntity(toModel(Stop2("u1", "Sue", "r1"))) })
        // The converted flags are compared field by field, in the order tripId and then the five
        // booleans, rather than by equality on the whole object.
        val flags = LocationConverter().run { toEntity(toModel(TripFlags("r1", true, false, true, false, true))) }
        assertEquals(listOf("r1", true, false, true, false, true),
            listOf(flags.tripId, flags.pickUp, flags.dropOff, flags.wheelchair, flags.bikes, flags.exact))
        // Compared by field: the three constructor values must come back as tripId, routeId and
        // headsign, in that order.
        val meta = TrackConverter().run { toEntity(toModel(TripMeta("hash", "poly", "r1"))) }
        assertEquals(listOf("hash", "poly", "r1"), listOf(meta.tripId, meta.routeId, meta.headsign))
        val event = RouteEvent("r1", "bus left", 10L, 5L)
        assertEquals(event, ProfileMapper().run { toEntity(toModel(event)) })
        val records = RecordMapper(AttendanceMapper(), AbsenceMapper(), ParentMapper())
        // toModel and toEntity run on the same mapper instance, which needs its three sub-mappers
        // for the attendance, absence and parent parts.
        assertEquals(student, records.toEntity(records.toModel(student)))
        // UUID.randomUUID gives a new value on each run, so equality holds only if the converter
        // carries the UUID through unchanged.
        val route = Route("r1", "Route 1", "u1", UUID.randomUUID(), 1L, 2L, 3L, 4L, listOf(stop), "sc1", "s1",
            TripFlags("r1", true, true, true, true, true), Direction.PICK_UP, listOf(Stop2("u1", "Sue", "r1")),
            true, "pickUpPolyline", "dropOffPolyline", "", listOf(student))
        assertEquals(route, RouteConverter(PointConverter()).run { toEntity(toModel(route)) })
        // The station is compared by its four fields, including the nested route list, which holds
        // the route built above.
        val station = SegmentConverter(GeoPointConverter()).run { toEntity(toModel(Station("sc1", "School", GeoPoint(1.0, 2.0), listOf(route)))) }
        assertEquals(listOf("sc1", "School", GeoPoint(1.0, 2.0), listOf(route)), listOf(station.id, station.name, station.location, station.routes))
    }

    @Test fun studentKeepsOnlyItsFirstStopAndAbsenceNeedsNoConfirmation() {
        // Two stop ids, no attendance and an absence without a confirmation whose two flags are
        // false and true.
        val twoStops = Student("st2", "r1", "Bo", "", student.parent, null, Absence("a2", false, true, "", null), listOf("s1", "s2"))
        // toRecordModel yields the stored StudentRoom form, which has a single stopId, so the
        // first id, s1, is the one kept.
        val room: StudentRoom = RecordMapper(AttendanceMapper(), AbsenceMapper(), ParentMapper()).toRecordModel(twoStops)
        assertEquals("s1", room.stopId)
        val back = RecordMapper(AttendanceMapper(), AbsenceMapper(), ParentMapper()).toEntity(room) as Student
        assertEquals(listOf("s1"), back.stopIds)
        // Reading back works without a confirmation: with the flags (false, true), computeStatus
        // gives NOT_AFTERNOON.
        assertEquals(Absence.AbsenceStatus.NOT_AFTERNOON, back.absence!!.computeStatus())
    }
}
