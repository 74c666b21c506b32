package app.presenter

import app.model.student.BoardMessage

/**
 * Updates the view depending on whether an account entity is present.
 */
internal class ShowLoginAction(private val owner: MainPresenter2, 
        private val account: BoardMessage?) : () -> Unit {

    override fun invoke() {
        // A null account hides the account view; any account shows it.
        owner.view.setTripEnabled(account != null)
    }

}
