/*
 * Connects a StopListView to a StopNavigator through BasePresenter. Its bindView is empty, so
 * binding adds no setup of its own.
 */
package app.presenter

import com.prinora.school.navigator.contract.StopNavigator
import app.route.contracts.StopListView

/**
 * Presenter class for the [StopListView]
 */
class StopListPresenter(view: StopListView, navigator: StopNavigator) :
    BasePresenter<StopListView, StopNavigator>(view, navigator) {

    override fun bindView() { }
}
