/*
 * Fetches all lost items with one GraphQL query and, when testTokenRefresh is set, also exercises
 * session token refresh. In that mode the stored token is overwritten before the normal query.
 * Then SPAM_COUNT more queries go out at INTERVAL_MILLIS spacing, each reporting to an
 * ExtraCallCallback that shares two counters and one semaphore. execute blocks until all of them
 * answer and logs the tallies. Only the first query's result reaches the caller.
 */
package app.usecase

import app.model.student.LostItem

import app.core.callback.Callback
import app.core.subscriber.RouteController
import app.counter.Marker2
import app.data.RouteControllerImpl
import app.net.PreferencesStore
import app.network.query.remote.LostItemsQuery
import java.util.concurrent.Semaphore
import kotlin.jvm.internal.Ref

class GetAllLostItemsUseCase(
    private val routeController: RouteController,
    private val sharedPreferencesHelper: Marker2
) : UseCase<GetAllLostItemsUseCase.RequestValues, List<LostItem>>() {
    public override fun execute(
        requestValues: RequestValues,
        callback: Callback<List<LostItem>>
    ) {
        // Replacing the stored token before any query is sent means every query below starts
        // without the real session token.
        if (requestValues.testTokenRefresh) {
            tracker.logDebug(
                "GetAllLostItemsUseCase",
                "Doing session token refresh stress testing, purging current session token!"
            )
            (sharedPreferencesHelper as PreferencesStore).setToken("Debug testing forcing token refresh")
        }
        (routeController as RouteControllerImpl).graphQL.run { execute(LostItemsQuery(), callback)
        }
        if (requestValues.testTokenRefresh) {
            val successCounter = Ref.IntRef()
            val failureCounter = Ref.IntRef()
            // Starts below zero so it can only be acquired after every extra call has released it
            val semaphore = Semaphore(1 - SPAM_COUNT)
            tracker.logDebug(
                "GetAllLostItemsUseCase",
                "Spamming server to force token refresh code, please wait…"
            )
            var i = 0
            while (i < SPAM_COUNT) {
                // The sleep comes before each call, so with 6 calls of 100 ms the loop takes at
                // least 600 ms before the wait begins.
                Thread.sleep(INTERVAL_MILLIS)
                (routeController as RouteControllerImpl).graphQL.run { execute(LostItemsQuery(), ExtraCallCallback(this@GetAllLostItemsUseCase, i, successCounter, semaphore, failureCounter))
                }
                // i is read when each ExtraCallCallback is built, so the callbacks log indexes 0
                // to 5.
                i++
            }
            // The semaphore starts at 1 - 6 = -5, and six releases bring it to 1. This call
            // therefore returns only after every extra callback ran, and it blocks the executing
            // thread until then.
            semaphore.acquireUninterruptibly()
            tracker.logDebug(
                "GetAllLostItemsUseCase",
                "Result of spam calls was success ${successCounter.element} and failure ${failureCounter.element}"
            )
        }
    }

    data class RequestValues(
        val testTokenRefresh: Boolean
    ) : app.usecase.RequestValues

    companion object {
        private const val INTERVAL_MILLIS: Long = 100
        private const val SPAM_COUNT: Int = 6
    }
}
