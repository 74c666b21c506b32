/*
 * On bind, it sets the view's title from the navigator's titleResId, so the navigator decides
 * which title appears.
 */
package app.presenter

import com.prinora.school.navigator.contract.EmailNavigator
import app.route.contracts.ResendVerifyCodeView

class SummaryPresenter(view: ResendVerifyCodeView, navigator: EmailNavigator) :
    BasePresenter<ResendVerifyCodeView, EmailNavigator>(view, navigator) {
    public override fun bindView() {
        view.setTitle(this.navigator.titleResId)
    }
}
