/*
 * Runs after the notification settings are saved: the loading indicator goes away, and the next
 * step depends on which contract the presenter's navigator implements.
 */
package app.presenter

import com.prinora.school.navigator.BaseNavigatorImpl
import com.prinora.school.navigator.contract.DialogNavigator
import com.prinora.school.navigator.contract.SetRouteNavigator

internal class SettingsSavedAction(private val presenter: NotificationSettingsPresenter) : () -> Unit {
    override fun invoke() {
        presenter.view.hideLoading()
        // A navigator matching several branches takes the first, so route selection wins over
        // closing a dialog.
        when (presenter.navigator) {
            is SetRouteNavigator -> {
                // The map is shown before the route to set is read and saved.
                presenter.navigator.showMap()
                val selectedRoute = presenter.navigator.getRouteToSet()
                // With no selected route nothing is saved.
                selectedRoute?.let {
                    // The callback only logs the saved route name silently, and nothing else waits
                    // for it.
                    presenter.setRouteSelectedUseCase.selectRoute(selectedRoute.name) {
                        presenter.tracker.logSilently("SelectNotificationPres", "Route ${selectedRoute.name} set")
                    }
                }
            }
            is DialogNavigator -> {
                (presenter.navigator as DialogNavigator).closeDialog()
            }
            else -> (presenter.navigator as BaseNavigatorImpl).onBackPressed()
        }
    }
}
