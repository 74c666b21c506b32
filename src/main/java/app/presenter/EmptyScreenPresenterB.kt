package app.presenter

import d.g.d.h.navigation.SignInNavigator
import app.ui.auth.FailEmailFragment

/**
 * Nothing to bind when the fragment starts.
 */
class EmptyScreenPresenterB( fragment: FailEmailFragment, navigator: SignInNavigator) :
    BasePresenter<FailEmailFragment, SignInNavigator>(fragment, navigator) {
    public override fun bindView() {}
}
