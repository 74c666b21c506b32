/*
 * A deferred call that hands a possibly null notification response to
 * MapPresenter.logNotification.
 */
package app.presenter

import app.model.student.NotificationParent

class ResponseApplyAction(
    val presenter: MapPresenter,
    val response: NotificationParent?,
) : () -> Unit {
    override fun invoke() {
        presenter.logNotification(response)
    }
}
