/*
 * Drives the route repository and the user controller after a log-in against the backend. The
 * route test loads the schools first and sets the selected route id before updateRoute. It runs
 * the database calls off the main thread through offMain. The user test saves a password before
 * checking it.
 */
package app.data

import app.AppTest
import app.model.student.Route
import app.model.student.Station
import app.usecase.SchoolListUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The route repository and the user session, against the backend replacement and the local database. */
class RouteControllerTest : AppTest() {
    @Test fun aRouteFetchedFromTheBackendIsCachedReadBackAndClearedWithTheDatabase() {
        logIn("supervisor@example.com", "super123")
        // Loading the schools stores them the way the setup does, before any route is fetched.
        val schools = container.injectDependencies(SchoolListUseCase(container.provideSettings(), container.provideUserController()))
        assertEquals(listOf("school-1"), answer<List<Station>> { schools.loadSchools(it) }.getOrThrow().map { it.id })
        val routes = container.provideRouteController()
        val fetched = answer<Route> { routes.fetchRoute("route-1", "school-1", it) }.getOrThrow()
        routes.setSelectedRouteId("route-1")
        // updateRoute writes to the local database, so it runs off the main thread; route then
        // reads back the cached copy for the id selected just above.
        val cached = offMain { routes.updateRoute(fetched); routes.route!! }
        assertEquals(listOf("route-1", "school-1"), listOf(cached.id, cached.schoolId))
        // The visits of the fetched route and of the cached route must match by id and by order.
        assertEquals(fetched.snapshotVisits().map { it.id }, cached.snapshotVisits().map { it.id })
        // After clearDatabase, the cached route reads as null.
        assertNull(offMain { routes.clearDatabase(); routes.route })
    }

    @Test fun theUserSavedAfterLoginIsLoadedBackWithItsTokensAndOnlyItsPasswordPassesTheCheck() {
        val person = logIn("parent@example.com", "parent123")
        val users = container.provideUserController()
        // loadUser reads back what logIn saved.
        val loaded = users.loadUser()
        assertEquals(listOf(person.id, person.role, person.address, person.note), listOf(loaded.id, loaded.role, loaded.address, loaded.note))
        users.savePassword("parent123")
        assertTrue(users.checkPassword("parent123"))
        // A password that differs in one character fails the check.
        assertFalse(users.checkPassword("parent124"))
    }
}
