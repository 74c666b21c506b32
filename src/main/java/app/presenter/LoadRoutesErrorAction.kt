/*
 * Hides the loading indicator, then shows the stored exception on the notification settings view.
 */
package app.presenter

internal class LoadRoutesErrorAction(private val owner: NotificationSettingsPresenter, 
        private val exception: Exception) : () -> Unit {

    override fun invoke() {
        owner.view.hideLoading()
        owner.view.showError(exception)
    }

}
