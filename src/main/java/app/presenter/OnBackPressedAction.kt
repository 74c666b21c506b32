/*
 * Hides the loading indicator, then leaves the screen through the navigator's back action.
 */
package app.presenter

class OnBackPressedAction(private val presenter: LostItemPresenter) : () -> Unit {

    override fun invoke() {
        presenter.view.hideLoading()
        presenter.navigator.onBackPressed()
    }
}
