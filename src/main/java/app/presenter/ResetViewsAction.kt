/*
 * Hides loading, then closes the contact request screen through the navigator.
 */
package app.presenter

class ResetViewsAction(private val p: ContactRequestPresenter) : () -> Unit {

    override fun invoke() {
        p.view.hideLoading()
        with(p.navigator) {
            closeContactRequest()
        }
    }
}
