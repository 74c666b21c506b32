package app.presenter

import com.prinora.school.R
import app.usecase.CheckRouteActiveUseCase
import app.usecase.CheckRouteActiveUseCase.ActiveStatusType

class SharingStatusAction(
        private val presenter: MapPresenter,
        private val index: Int,
        private val status: CheckRouteActiveUseCase.ActiveStatusType,
        private val token: String
): () -> Unit {

    override fun invoke() {
        // The route and the slot at index must both exist, or the null assertions throw here.
        val route = presenter.route!!
        val stop = route.findSlotByIndex(index)!!

        // Any status other than monitored or noMonitor gets the same text, button and action as
        // active.
        val otherRouteMonitorTextId = when (status) {
            ActiveStatusType.active -> if (route.active) {
                R.string.common_go_offline
            } else {
                R.string.common_go_online
            }
            ActiveStatusType.monitored, ActiveStatusType.noMonitor -> {
                R.string.other_monitor_is_sharing_location_button
            }
            else -> if (route.active) {
                R.string.common_go_offline
            } else {
                R.string.common_go_online
            }
        }

        val showButton = when (status) {
            ActiveStatusType.active -> true
            // When another monitor is sharing or nobody is monitoring, no button is shown.
            ActiveStatusType.monitored, ActiveStatusType.noMonitor -> false
            else -> true
        }

        val onShareStatusClick = when (status) {
            ActiveStatusType.monitored -> SetPendingTokenAction(presenter, token)
            ActiveStatusType.noMonitor -> ResetPresenterAction(presenter)
            ActiveStatusType.active -> CheckOnlineStatusAction(presenter)
            else -> CheckOnlineStatusAction(presenter)
        }

        // Stops within the route get stop text. Otherwise the text depends on whether the route is
        // online.
        val text = if (presenter.isStopInRoute(stop)) {
            presenter.buildStopText(stop)
        } else {
            presenter.buildRouteText(stop, route.active)
        }

        presenter.view.showBookingDialog(presenter.buildOtherStopTitle(stop), text,
            presenter.getString(otherRouteMonitorTextId), showButton, onShareStatusClick)
    }
}
