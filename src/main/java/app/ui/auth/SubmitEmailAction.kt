/*
 * A callable that, when invoked, submits the fragment's current email text to its presenter.
 */
package app.ui.auth

import app.presenter.RegisterEmailPresenter
import app.util.readText

class SubmitEmailAction(private val view: EmailFragment) : () -> Unit {
    override fun invoke() {
        (view.presenter as RegisterEmailPresenter).registerEmail(view.tietEmail.readText())
    }
}
