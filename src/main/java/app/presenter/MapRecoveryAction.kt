/*
 * Wraps a confirmation prompt on the map screen. The passed lambda, when run, logs the recovery
 * request silently and opens the GraphQL security check.
 */
package app.presenter

import app.di.TrackerImpl
import app.route.contracts.RouteScreenView

class MapRecoveryAction(private val presenter: MapPresenter) : () -> Unit {

    override fun invoke() {
        (presenter.view as RouteScreenView).confirmAction({
            (presenter.tracker as TrackerImpl).logSilently("MapPresenter", "User wants to recover from graphql errors")
            presenter.navigator.openGraphQlSecurityCheck()
        })
    }
}
