package app.presenter

import app.model.student.Role
import app.usecase.DeleteLostItemUseCase
import app.usecase.GetAllLostItemsUseCase
import app.usecase.HasRoutesUseCase
import app.usecase.RefreshLastNotificationUseCase
import com.prinora.school.navigator.contract.PermissionNavigator
import app.route.contracts.LostItemsView
import app.di.TrackerImpl

class LostItemsPresenter(
    view: LostItemsView,
    navigator: PermissionNavigator,
    refreshLastNotificationsUseCase: RefreshLastNotificationUseCase,
    havePendingNotifications: HasRoutesUseCase,
    val getAllLostItemsUseCase: GetAllLostItemsUseCase,
    val deleteLostItemUseCase: DeleteLostItemUseCase
) : NotificationPresenter<LostItemsView, PermissionNavigator>(
    view,
    navigator,
    refreshLastNotificationsUseCase,
    havePendingNotifications
) {

    override fun bindView() {
        refreshNotifications()
        navigator.prepare()
        // The adapter is fetched from the view each time; trash and select taps route back to this
        // presenter.
        view.getAdapter().onTrashClick = LostItemTrashAction(this)
        view.getAdapter().onItemSelected = LostItemSelectAction(this)

        // Only monitors see the loading state; the fetch below runs for every role.
        if (userRole == Role.MONITOR) {
            view.showLostItemsLoading()
        }

        (tracker as TrackerImpl).logSilently("LostItemsPresenter", "Getting lost items from server…")
        // Results are merged into the adapter by LostItemsLoadCallback; failures are tracked and
        // shown through activeQueue.
        getAllLostItemsUseCase.execute(GetAllLostItemsUseCase.RequestValues(false),
            LostItemsLoadCallback(this))
    }

}
