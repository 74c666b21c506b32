/*
 * Builds and shows the booking dialog for one stop of the map presenter's route. The share
 * button's label, visibility and click action are chosen from the route's active-sharing status,
 * and the dialog text depends on whether the stop is in the route.
 */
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
        // Both the route and the slot at index must exist; a null from either throws here.
        val route = presenter.route!!
        val stop = route.findSlotByIndex(index)!!

        // Only the two cases where someone else is sharing get the fixed sharing label; every
        // other status switches between go offline and go online by route.active.
        val otherRouteMonitorTextId = when (status) {
            ActiveStatusType.THIS_USER_SAME_DEVICE -> if (route.active) {
                R.string.common_go_offline
            } else {
                R.string.common_go_online
            }
            ActiveStatusType.OTHER_USER_ACTIVE, ActiveStatusType.THIS_USER_OTHER_DEVICE -> {
                R.string.other_monitor_is_sharing_location_button
            }
            else -> if (route.active) {
                R.string.common_go_offline
            } else {
                R.string.common_go_online
            }
        }

        val showButton = when (status) {
            ActiveStatusType.THIS_USER_SAME_DEVICE -> true
            ActiveStatusType.OTHER_USER_ACTIVE, ActiveStatusType.THIS_USER_OTHER_DEVICE -> false
            else -> true
        }

        // OTHER_USER_ACTIVE passes the token to SetPendingTokenAction, THIS_USER_OTHER_DEVICE
        // resets the presenter, and every other status checks the online status again.
        val onShareStatusClick = when (status) {
            ActiveStatusType.OTHER_USER_ACTIVE -> SetPendingTokenAction(presenter, token)
            ActiveStatusType.THIS_USER_OTHER_DEVICE -> ResetPresenterAction(presenter)
            ActiveStatusType.THIS_USER_SAME_DEVICE -> CheckOnlineStatusAction(presenter)
            else -> CheckOnlineStatusAction(presenter)
        }

        val text = if (presenter.isStopInRoute(stop)) {
            presenter.buildStopText(stop)
        } else {
            presenter.buildRouteText(stop, route.active)
        }

        presenter.view.showBookingDialog(presenter.buildOtherStopTitle(stop), text,
            presenter.getString(otherRouteMonitorTextId), showButton, onShareStatusClick)
    }
}
