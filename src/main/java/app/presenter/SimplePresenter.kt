package app.presenter

import com.prinora.school.navigator.contract.SignInNavigator
import app.ui.auth.SuccessVerifyCodeFragment

/**
 * Presenter for the screen shown after a verification code was sent.
 */
internal class SimplePresenter(
        view: SuccessVerifyCodeFragment, 
        navigator: SignInNavigator) : 
        BasePresenter<SuccessVerifyCodeFragment, SignInNavigator>(view, navigator) {

    /**
     * No binding is done; the base class requires this method to be implemented.
     */
    override fun bindView() {
    }

}
