/*
 * A presenter bound directly to a FailEmailFragment rather than a view interface; its bindView
 * does no work.
 */
package app.presenter

import com.prinora.school.navigator.contract.SignInNavigator
import app.ui.auth.FailEmailFragment

class EmptyScreenPresenterB( fragment: FailEmailFragment, navigator: SignInNavigator) :
    BasePresenter<FailEmailFragment, SignInNavigator>(fragment, navigator) {
    public override fun bindView() {}
}
