/*
 * A presenter for a SuccessEmailView whose bindView does nothing, leaving the view and navigator
 * with the base class.
 */
package app.presenter

import com.prinora.school.navigator.contract.SignInNavigator
import app.route.contracts.SuccessEmailView

class EmptyScreenPresenter(view: SuccessEmailView, navigator: SignInNavigator) :
    BasePresenter<SuccessEmailView, SignInNavigator>(view, navigator) {
    public override fun bindView() {}
}
