/*
 * Shows the current account's contact on the account screen and keeps notification state in sync
 * through the inherited notification setup.
 */
package app.presenter

import app.model.student.Person
import com.prinora.school.navigator.contract.AccountNavigator
import app.route.contracts.ChangeAccountContract
import app.usecase.GetUserUseCase
import app.usecase.HasRoutesUseCase
import app.usecase.RefreshLastNotificationUseCase
import app.usecase.ResetUserOnLoginUseCase

class UserPresenter(view: ChangeAccountContract, navigator: AccountNavigator,
                    havePendingNotifications: HasRoutesUseCase,
                    refreshLastNotificationsUseCase: RefreshLastNotificationUseCase,
                    private val getUserUseCase: GetUserUseCase,
                    internal val resetUserOnLoginUseCase: ResetUserOnLoginUseCase) : NotificationPresenter<ChangeAccountContract, AccountNavigator>(view, navigator, refreshLastNotificationsUseCase, havePendingNotifications) {

    /**
     * Email wins when it is present and non-empty. A null or empty email falls back to the name,
     * and a null name falls back to an empty string.
     */
    private fun onUserLoaded(user: Person) {
        val s: String
        val email = user.email ?: ""
        val name = user.name
        // Example: with a null email and a null name, s becomes an empty string. With an empty
        // email and a non-null name, s is that name.
        s = if (email.isEmpty()) {
            name ?: ""
        } else {
            email
        }
        view.showEmail(s)
    }

    override fun bindView() {
        // The inherited notification subscription starts before the user load, and the back button
        // is shown after both.
        subscribeNotifications()
        getUserUseCase.run(null) { user: Person -> onUserLoaded(user) }
        navigator.showBackButton()
    }
}
