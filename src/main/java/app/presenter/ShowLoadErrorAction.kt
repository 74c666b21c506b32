/*
 * Shows a load error unless the view reports that it is editing; in that case the error is only
 * logged at debug level.
 */
package app.presenter

class ShowLoadErrorAction(private val presenter: MapPresenter, private val error: Exception): () -> Unit {
    override fun invoke() {
        if(presenter.view.isEditing()) {
            presenter.tracker.logDebug("MapPresenter", "Already waiting for critical permission modal dialog, not showing load error")
        } else {
            presenter.view.showException(error)
        }
    }
}
