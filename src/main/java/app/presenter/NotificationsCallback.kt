/*
 * Loads the full list of parent notifications into the adapter of a NotificationsPresenter's view,
 * keeping one stable id per notification id across reloads. It then hides the loading state and
 * runs the use case that removes pending notifications.
 */
package app.presenter

import app.core.callback.Callback
import app.model.student.NotificationParent

internal class NotificationsCallback(private val presenter: NotificationsPresenter) : Callback<List<NotificationParent>> {

    override fun onSuccess(response: List<NotificationParent>) {
        val notifications = response
        presenter.activeQueue.queueTask {
                val adapter = presenter.view.getNotificationsAdapter()
                // Only the list is cleared; stableIds survive, so a notification that comes back
                // keeps its earlier stable id.
                adapter.notifications.clear()
                notifications.forEach { notification ->
                    adapter.stableIds.indexOfKey(notification.id)
                            .also {
                                // A negative index means the id has no entry yet; with nextId at
                                // 4, the new entry gets 5.
                                if (it < 0) {
                                    val newId = ++adapter.nextId
                                    adapter.stableIds.put(notification.id, newId)
                                }
                            }
                    adapter.notifications.add(notification)
                }
                adapter.notifyDataSetChanged()
            presenter.view.hideLoading()
            presenter.removePendingNotificationsUseCase.run(null, null)
        }
    }

    /**
     * Failures are tracked and logged remotely before the queued task updates the view.
     */
    override fun onError(exception: Exception) {
        presenter.tracker.trackException(exception)
        presenter.tracker.logErrorRemote(tag = "NotificationsPresenter", message = "Error getting all notifications")
        presenter.activeQueue.queueTask {
            presenter.view.hideLoading()
            presenter.view.showError(exception)
        }
    }

}
