/*
 * Handles the station list loaded during splash. If the navigator holds a notification route id
 * that matches a route name among the stations, that route is selected first. On both paths the
 * server app version is then fetched with SplashVersionCallback. Errors are queued as
 * LostItemsErrorTask.
 */
package app.presenter

import app.core.callback.Callback
import app.usecase.UseCaseInjector
import app.model.student.Station

class LostItemsSyncCallback(private val presenter: SplashPresenter): Callback<List<Station>> {

    override fun onSuccess(response: List<Station>) {
        // Despite its name, this holds the routes of all stations, flattened into one list.
        val studentIds = response.flatMap { it.routes }

        val routeAssigned = presenter.navigator.getNotificationRouteId()

        // This is false when no notification route id is set, so route selection is skipped.
        val actionStatus = studentIds.any { routeAssigned != null && routeAssigned == it.name }

        if (actionStatus) {
            // The non-null assertion relies on the earlier check, which found a non-null id.
            presenter.setRouteSelectedUseCase.selectRoute(presenter.navigator.getNotificationRouteId()!!) {
                onLostItemsUpdated(presenter, it)
            }
        }
        else {
            presenter.getServerAppVersionUseCase.run(UseCaseInjector.EMPTY_REQUEST_VALUES, SplashVersionCallback(presenter))
        }
    }

    override fun onError(exception: Exception) {
        presenter.activeQueue.queueTask(LostItemsErrorTask(presenter, exception))
    }

    private fun onLostItemsUpdated(
        presenter: SplashPresenter,
        v: Void?
    ) {
        presenter.getServerAppVersionUseCase.run(UseCaseInjector.EMPTY_REQUEST_VALUES, SplashVersionCallback(presenter))
    }

}
