/*
 * Handles the lost-item screen and validates its subject and message. bindView subscribes to
 * notifications, reads the strict title and body length limits from integer resources, and shows
 * the existing item if the view has one. isValidLostItem relies on those limits. If it runs before
 * bindView, both limits are zero, so it rejects every non-blank text.
 */
package app.presenter

import com.prinora.school.R

import app.model.student.LostItem
import app.route.contracts.RouteView
import com.prinora.school.navigator.contract.AddLostItemNavigator
import app.usecase.HasRoutesUseCase
import app.usecase.RefreshLastNotificationUseCase
import app.usecase.UpdateLostItemUseCase
import app.usecase.CreateLostItemUseCase

class LostItemPresenter(view: RouteView, navigator: AddLostItemNavigator,
                        refreshLastNotificationsUseCase: RefreshLastNotificationUseCase,
                        havePendingNotifications: HasRoutesUseCase,
                        internal val createLostItemUseCase: CreateLostItemUseCase,
                        internal val updateLostItemUseCase: UpdateLostItemUseCase)
    : NotificationPresenter<RouteView, AddLostItemNavigator>(view, navigator, refreshLastNotificationsUseCase, havePendingNotifications) {
    private var maxTitleLength = 0
    private var maxBodyLength = 0

    override fun bindView() {
        subscribeNotifications()
        navigator.showBackButton()
        maxTitleLength = getContext().resources.getInteger(R.integer.max_lost_object_title_strict_length)
        maxBodyLength = getContext().resources.getInteger(R.integer.max_lost_object_body_strict_length)
        view.route?.run { view.showRoute(this) }
    }

    fun isValidLostItem(subjectText: String, messageText: String): Boolean {
        val lostItem: LostItem? = view.route
        // A null route counts as changed. An existing item counts as changed only if its name or
        // description differs from the entered text.
        val changed = lostItem == null || lostItem.name != subjectText
                || lostItem.description != messageText
        return when {
            // For example, with a body limit of 300, a 301-character body or a body of only spaces
            // returns false before the title is checked.
            messageText.isBlank() || messageText.length > maxBodyLength -> false
            subjectText.isBlank() || subjectText.length > maxTitleLength -> false
            !changed -> false
            else -> true
        }
    }
}
