/*
 * Presenter of the parent's student summary. Binding starts the notification subscription, shows
 * the back button and loads the locally stored students. The students reach the summary view
 * through the active queue, not directly from inside the use-case callback.
 */
package app.presenter

import app.route.contracts.RouteSummaryView
import app.usecase.GetLocalStudentsUseCase
import app.usecase.HasRoutesUseCase
import app.usecase.RefreshLastNotificationUseCase
import com.prinora.school.navigator.contract.ParentNavigator

/**
 * The parent's students with their absences; a tap opens one student's absence.
 */
class StudentsPresenter(
    view: RouteSummaryView,
    navigator: ParentNavigator,
    private val getLocalStudentsUseCase: GetLocalStudentsUseCase,
    refreshLastNotificationsUseCase: RefreshLastNotificationUseCase,
    havePendingNotifications: HasRoutesUseCase
) : NotificationPresenter<RouteSummaryView, ParentNavigator>(view, navigator, refreshLastNotificationsUseCase, havePendingNotifications) {

    override fun bindView() {
        subscribeNotifications()
        navigator.showBackButton()
        getLocalStudentsUseCase(null) { students ->
            activeQueue.queueTask { view.getSummary().setStudents(students) }
        }
    }
}
