/*
 * A presenter that pairs a route list view with an attendance-tabs navigator; its bindView leaves
 * the screen untouched.
 */
package app.presenter

import com.prinora.school.navigator.contract.MonitorAttendancesTabsNavigator
import app.route.contracts.RouteListView

class EmptyScreenPresenterC(view: RouteListView, navigator: MonitorAttendancesTabsNavigator) :
    BasePresenter<RouteListView, MonitorAttendancesTabsNavigator>(view, navigator) {
    public override fun bindView() {}
}
