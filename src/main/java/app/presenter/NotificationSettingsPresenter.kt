/*
 * Fills the notification settings view from the route it holds. bindView sets up the navigator's
 * buttons, takes the route from the view and pre-checks the option toggles from that route's saved
 * settings.
 */
package app.presenter

import com.prinora.school.R
import app.model.student.Route
import app.route.contracts.SelectNotificationViewContract
import com.prinora.school.navigator.contract.DialogNavigator
import com.prinora.school.navigator.contract.NotificationsIconBaseNavigator
import com.prinora.school.navigator.contract.ScreenNavigator
import app.usecase.ConfigureRouteUseCase
import app.usecase.HasRoutesUseCase
import app.usecase.RefreshLastNotificationUseCase
import app.usecase.SelectRouteUseCase

/**
 * Presenter for the view that shows the notification settings
 */
class NotificationSettingsPresenter(
        view: SelectNotificationViewContract,
        navigator: NotificationsIconBaseNavigator,
        val saveSettings: ConfigureRouteUseCase,
        val setRouteSelectedUseCase: SelectRouteUseCase,
        havePendingNotifications: HasRoutesUseCase,
        refreshLastNotificationsUseCase: RefreshLastNotificationUseCase
) : NotificationPresenter<SelectNotificationViewContract, NotificationsIconBaseNavigator>(view, navigator, refreshLastNotificationsUseCase, havePendingNotifications) {

    /**
     * Set only in bindView; reading it before bindView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRouteSelected: Route

    override fun bindView() {
        // Every navigator gets a back button; screen and dialog navigators also make the view show
        // its shadow.
        when (navigator) {
            is ScreenNavigator, is DialogNavigator -> {
                navigator.showBackButton()
                this.view.showShadow()
            }
            else -> navigator.showBackButton()
        }

        mRouteSelected = view.route

        // Only the dialog form shows an explicit save button, labelled with the common save
        // string.
        if (navigator is DialogNavigator) {
            view.setButtonText(getString(R.string.common_save))
            navigator.showSaveButton()
        }

        // When the route has no settings the toggles keep their current states; the argument order
        // must match the parameters of setCheckedStates.
        mRouteSelected.settings?.let { settings ->
            view.setCheckedStates(
                    settings.exact,
                    settings.pickUp,
                    settings.bikes,
                    settings.dropOff,
                    settings.wheelchair
            )
        }
    }

}
