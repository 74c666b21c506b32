/*
 * Runs use cases built from the shared container against the backend replacement, logging in a
 * test user first where the case needs one. Each test starts one use case with a callback, waits
 * for its answer, and checks either that answer or the backend's stored JSON, which backend reads
 * list by list from server.state(). result waits on a ResultCallback and hands back its value,
 * while answer gives a Result whose getOrThrow, isFailure or exceptionOrNull decides the check.
 */
package app.usecase

import api.graphql.operations.ChangePasswordMutation
import app.AppTest
import app.core.AppComponent
import app.core.callback.ResultCallback
import app.model.student.Absence
import app.model.student.BoardMessage
import app.model.student.LostItem
import app.model.student.LostItemId
import app.model.student.Route
import com.prinora.domain.exceptions.FieldFormatException
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The use cases as the container builds them, against the backend replacement. */
class UseCasesTest : AppTest() {
    /**
     * The done flag, not the value, ends the wait, because null is a valid answer: a Void use case
     * calls back with null and result still returns.
     */
    private fun <T> result(start: (ResultCallback<T>) -> Unit): T? {
        var done = false
        var value: T? = null
        start { value = it; done = true }
        await { done }
        return value
    }

    /**
     * A named array of the state becomes a list of its objects, e.g. "lostItems" with two entries
     * gives two JSONObjects; a missing name throws JSONException.
     */
    private fun backend(list: String) = server.state().getJSONArray(list).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    @Test fun theContainerBuildsEveryProvider() {
        // Calls every zero-argument provide… or create… method of AppComponent on the container
        // and requires a non-null result. The method name is the assertion message, so a failure
        // names the provider that returned null.
        AppComponent::class.java.declaredMethods.filter { it.parameterCount == 0 && it.name.matches(Regex("(provide|create).*")) }
            .forEach { assertNotNull(it.name, it.invoke(container)) }
    }

    @Test fun logInSavesTheUserWithItsTokensAndAWrongPasswordAnswersWithTheError() {
        val person = logIn("parent@example.com", "parent123")
        val saved = container.provideUserController().loadUser()
        assertEquals(listOf("user-parent", person.address, person.note), listOf(saved.id, saved.address, saved.note))
        assertTrue(container.provideUserController().checkPassword("parent123"))
        // runCatching turns the exception that logIn throws for a wrong password into a failed
        // Result.
        assertTrue(runCatching { logIn("parent@example.com", "wrong") }.isFailure)
    }

    @Test fun aSelectedRouteIsStoredAndTheSelectedRouteUseCaseReadsItBack() {
        logIn("supervisor@example.com", "super123")
        selectRoute("route-2")
        // Built by hand rather than through injectDependencies, so the app executor is set on it
        // directly.
        val useCase = GetCurrentUserUseCase(container.provideRouteController()).setAppExecutor(container.provideAppExecutor())
        assertEquals("route-2", result<Route> { useCase.run(UseCaseInjector.EMPTY_REQUEST_VALUES, it) }!!.id)
    }

    @Test fun lostItemsAreCreatedUpdatedAndDeletedOnTheBackend() {
        logIn("supervisor@example.com", "super123")
        selectRoute("route-1")
        val routes = container.provideRouteController()
        val id = answer<LostItemId> { container.injectDependencies(CreateLostItemUseCase(routes)).run(CreateLostItemUseCase.CreateLostItemRequest("Blue scarf", "Seat 4"), it) }.getOrThrow()
        // The new item is found by its returned id in the backend's lostItems and must be stored
        // under the route selected above.
        assertEquals("route-1", backend("lostItems").single { it.getString("id") == id.value }.getString("routeId"))
        val updated = answer<LostItem> { container.injectDependencies(UpdateLostItemUseCase(routes)).run(UpdateLostItemUseCase.UpdateLostItemRequest(id, "Red scarf", "Seat 4", null), it) }.getOrThrow()
        assertEquals("Red scarf", updated.name)
        assertTrue(answer<Boolean> { container.injectDependencies(DeleteLostItemUseCase(routes)).run(DeleteLostItemUseCase.DeleteLostItemRequest(id, null), it) }.getOrThrow())
        assertTrue(backend("lostItems").none { it.getString("id") == id.value })
    }

    @Test fun anAbsenceIsCreatedAndThenChangedOnTheBackend() {
        logIn("parent@example.com", "parent123")
        val absences = container.injectDependencies(UpdateAbsenceUseCase(container.provideStudentController()))
        // The first call has an empty absence id, and the new entry appears as the student's first
        // backend absence. The second call passes that entry's id back, and the same entry then
        // reads drop-off true and reason Ill.
        answer<Unit> { absences.updateAbsence("student-1", Absence("", true, false, "Doctor", null), it) }.getOrThrow()
        val created = backend("students").single { it.getString("id") == "student-1" }.getJSONArray("absences").getJSONObject(0)
        assertEquals(listOf(true, false, "Doctor"), listOf(created.getBoolean("isPickUp"), created.getBoolean("isDropOff"), created.getString("reason")))
        answer<Unit> { absences.updateAbsence("student-1", Absence(created.getString("id"), true, true, "Ill", null), it) }.getOrThrow()
        val changed: JSONObject = backend("students").single { it.getString("id") == "student-1" }.getJSONArray("absences").getJSONObject(0)
        assertEquals(listOf(true, "Ill"), listOf(changed.getBoolean("isDropOff"), changed.getString("reason")))
    }

    @Test fun theFirstNotificationMarkedSeenIsRemembered() {
        val useCase = MarkNotificationSeenUseCase(container.provideUserController()).also { it.setAppExecutor(container.provideAppExecutor()) }
        result<Void> { useCase.invoke("notification-1", it) }
        assertEquals(listOf("notification-1"), container.provideSharedPreferencesHelper().seenNotifications)
    }

    @Test fun aBoardMessageFromAStoredUserWithoutIdFailsInsteadOfNeverAnswering() {
        logIn("supervisor@example.com", "super123")
        selectRoute("route-1")
        val users = container.provideUserController()
        // The stored user is overwritten with one whose id is null, so the send must reach its
        // callback as a failure.
        users.saveUser(users.loadUser().apply { id = null })
        val send = container.injectDependencies(SendMessageUseCase(container.provideSchoolController(),
            container.provideRouteController2(), container.provideUserController2(), container.provideSharedPreferencesHelper2()))
        assertTrue(answer<BoardMessage> { send.run(SendMessageUseCase.SendMessageRequestValues("Late"), it) }.isFailure)
    }

    @Test fun aWrongCurrentPasswordAnswersWithAnError() {
        logIn("parent@example.com", "parent123")
        val change = container.injectDependencies(ChangePasswordUseCase(container.provideUserController(), container.provideFirebaseController(),
            container.provideMd5Hasher(), container.provideEncryptionHelper(), container.provideStudentRepository()))
        assertTrue(answer<Unit> { change.changePassword("not-mine", "new-pass-1", it) }.exceptionOrNull() is FieldFormatException)
        // an error other than a refused field is a failure too, not a changed password
        val refused = JSONObject().put("data", JSONObject.NULL).put("errors", JSONArray().put(JSONObject().put("code", "unauthorized").put("message", "No")))
        // A response with null data and one error coded unauthorized goes straight to the
        // mutation's parser, which must throw.
        assertTrue(runCatching { ChangePasswordMutation("a", "b").parseResponse(refused, container.provideTracker()) }.isFailure)
    }
}
