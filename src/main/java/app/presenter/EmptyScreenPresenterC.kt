package app.presenter

import com.prinora.school.navigator.contract.BaseNavigator2
import app.route.contracts.RouteListView

class EmptyScreenPresenterC(view: RouteListView, navigator: BaseNavigator2) :
    BasePresenter<RouteListView, BaseNavigator2>(view, navigator) {
    /**
     * Nothing to bind when the view starts.
     */
    public override fun bindView() {}
}
