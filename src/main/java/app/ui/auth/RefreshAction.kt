/*
 * Calls verifyCode on the fragment's VerifyCodePresenter with the fragment's entered code.
 */
package app.ui.auth

import app.presenter.VerifyCodePresenter

class RefreshAction(val fragment: VerifyCodeFragment) : () -> Unit {
    override fun invoke() {
        (fragment.presenter as VerifyCodePresenter).verifyCode(fragment.enteredCode)
    }
}
