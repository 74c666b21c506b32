/*
 * Keeps, in preferences, the newest bus update timestamp seen for each school and route pair. Each
 * incoming timestamp is compared with the stored one for the current route.
 */
package app.usecase

import app.core.callback.ErrorCallback
import app.core.subscriber.RouteController
import app.counter.Marker2
import app.data.RouteControllerImpl
import app.net.PreferencesStore

class RouteTimestampUseCase(
    private val routeController: RouteController,
    private val sharedPreferencesHelper: Marker2
) : AsyncUseCase<RequestValues, Unit>() {

    class TimestampRequestValues(val timestamp: Long) : RequestValues

    public override fun execute(requestValues: RequestValues, callback: ErrorCallback<Unit>) {
        // Only TimestampRequestValues are accepted; any other request type makes this cast throw.
        requestValues as TimestampRequestValues

        (routeController as RouteControllerImpl).route?.run {

            // Only a strictly larger value is written. A timestamp of 900 against a stored 1000
            // leaves 1000, and an equal value writes nothing.
            if (requestValues.timestamp > (sharedPreferencesHelper as PreferencesStore).getRouteTimestamp(
                    schoolId,
                    id
                )
            ) { // The timestamp got is bigger than the last acknowledged, update last know bus update

                (sharedPreferencesHelper as PreferencesStore).setRouteTimestamp(
                    schoolId,
                    id,
                    requestValues.timestamp
                )
            }
            // The callback is answered with onError(Unit) whether or not the value changed. With
            // no current route the run block is skipped and the callback is not called at all.
            callback.onError(Unit)
        }
    }
}
