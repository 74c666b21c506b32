/*
 * Reads user_map_type from the user_data preferences of the store's host, so the controller must
 * be a UserSessionStore; getMapType runs it with the empty request values, and the int is
 * delivered as a Number.
 */
package app.usecase

import app.core.callback.Callback
import app.core.subscriber.Marker2
import app.data.UserSessionStore

/**
 * The map type the user chose (SetUserMapTypeUseCase stores it); the standard map (0) until one is chosen.
 */
class MapTypeUseCase(private val userController: Marker2) : UseCase<RequestValues, Number>() {

    fun getMapType(callback: Callback<Number>) = run(UseCaseInjector.EMPTY_REQUEST_VALUES, callback)

    override fun execute(requestValues: RequestValues, callback: Callback<Number>) =
        callback.onSuccess((userController as UserSessionStore).host.getPreferences("user_data").getInt("user_map_type", 0))
}
