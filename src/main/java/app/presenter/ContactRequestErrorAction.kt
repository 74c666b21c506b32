/*
 * Queued when a contact request fails: hides the loading indicator, then shows the exception on
 * the view.
 */
package app.presenter

class ContactRequestErrorAction(private val presenter: ContactRequestPresenter,
                                private val exception: Exception): () -> Unit {

    override fun invoke() {
        presenter.view.hideLoading()
        presenter.view.showError(exception)
    }
}
