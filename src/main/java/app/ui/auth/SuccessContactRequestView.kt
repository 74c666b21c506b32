/*
 * Shows a confirmation screen with one OK button that moves on to the walkthrough through the
 * StopListPresenter's navigator. The button is looked up in onBindViews, and setupListeners
 * attaches the navigation to it.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.viewbinding.ViewBinding

import com.prinora.school.R

import app.di.AppContainer
import com.prinora.school.navigator.contract.StopNavigator
import app.presenter.BasePresenter
import app.presenter.StopListPresenter
import app.route.contracts.StopListView
import app.ui.binding.ActionTextBinding

class SuccessContactRequestView : BaseFragment(), StopListView {

    /**
     * Assigned in onBindViews. Reading it earlier throws UninitializedPropertyAccessException, so
     * setupListeners must run after onBindViews.
     */
    private lateinit var mBtnOk: Button

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return ActionTextBinding.inflate(inflater, container, false)
    }

    override fun onBindViews(rootView: View) {
        // The button is found by id on the root view, not through the binding.
        mBtnOk = rootView.findViewById(R.id.btnOk)
    }

    override fun createPresenter(): BasePresenter<*, *> {
        val appContainer = AppContainer.getInstance()
        val stopNavigator = activity as StopNavigator
        return StopListPresenter(this, stopNavigator)
    }

    override fun setupListeners() {
        setClickAction(mBtnOk) {
            (presenter as StopListPresenter).navigator.navigateToWalkthrough()
        }
    }

    override fun getScreenName(): String = "SuccessContactRequest"
}
