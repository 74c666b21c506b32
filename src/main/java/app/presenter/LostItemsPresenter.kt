/*
 * Presents the lost-items screen. On bind it subscribes to notifications and shows the back
 * button. It wires the adapter's trash and selection handlers to actions that hold this presenter,
 * and hides booking for monitors. It then starts loading all lost items; LostItemsLoadCallback
 * fills the adapter or queues the error.
 */
package app.presenter

import app.model.student.Person
import app.usecase.DeleteLostItemUseCase
import app.usecase.GetAllLostItemsUseCase
import app.usecase.HasRoutesUseCase
import app.usecase.RefreshLastNotificationUseCase
import com.prinora.school.navigator.contract.LostItemsNavigator
import app.route.contracts.BookingView
import app.di.TrackerImpl

class LostItemsPresenter(
    view: BookingView,
    navigator: LostItemsNavigator,
    refreshLastNotificationsUseCase: RefreshLastNotificationUseCase,
    havePendingNotifications: HasRoutesUseCase,
    val getAllLostItemsUseCase: GetAllLostItemsUseCase,
    val deleteLostItemUseCase: DeleteLostItemUseCase
) : NotificationPresenter<BookingView, LostItemsNavigator>(
    view,
    navigator,
    refreshLastNotificationsUseCase,
    havePendingNotifications
) {

    override fun bindView() {
        subscribeNotifications()
        navigator.showBackButton()
        // The handlers are set on the adapter state before the load starts, so they are in place
        // when the callback adds items.
        view.getBookingState().onTrashClick = HandleLostItemAction(this)
        view.getBookingState().onItemSelected = NotifyLostItemAction(this)

        if (userRole == Person.Role.MONITOR) {
            view.hideBooking()
        }

        (tracker as TrackerImpl).logSilently("LostItemsPresenter", "Getting lost items from server…")
        // Results go to LostItemsLoadCallback, which updates the adapter itself instead of
        // returning data here.
        getAllLostItemsUseCase.run(GetAllLostItemsUseCase.RequestValues(false),
            LostItemsLoadCallback(this))
    }

}
