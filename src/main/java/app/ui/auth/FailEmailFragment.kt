/*
 * Shows a failure screen with two buttons whose clicks go straight to the sign-in navigator held
 * by an EmptyScreenPresenterB: close ends the navigator, and retry steps back and then shows the
 * default screen. The hosting activity must implement SignInNavigator, and its navigator must be a
 * BaseNavigatorImpl, or the casts throw ClassCastException.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.viewbinding.ViewBinding
import app.di.AppContainer
import com.prinora.school.navigator.contract.SignInNavigator
import app.presenter.BasePresenter
import app.presenter.EmptyScreenPresenterB
import app.ui.binding.LinearButtonsBinding
import com.prinora.school.R
import com.prinora.school.navigator.BaseNavigatorImpl

class FailEmailFragment : BaseFragment() {

    lateinit var mBtnClose: Button
    lateinit var mBtnRetry: Button

    override fun getScreenName(): String
        = "FailEmailView"

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        LinearButtonsBinding.inflate(inflater, container, false)


    override fun onBindViews(view: View) {
        mBtnClose = view.findViewById(R.id.btnClose)
        mBtnRetry = view.findViewById(R.id.btnRetry)
    }

    override fun createPresenter(): BasePresenter<*, *> =
        with(AppContainer.getInstance()) {
            EmptyScreenPresenterB(this@FailEmailFragment, (activity as SignInNavigator))
        }

    /**
     * Retry calls onBackPressed before showDefaultScreen, so the current screen is popped first
     * and the default screen is shown after that.
     */
    override fun setupListeners() {
        mBtnClose.setClickAction {
            ((presenter as EmptyScreenPresenterB).navigator as BaseNavigatorImpl).finish()
        }
        mBtnRetry.setClickAction {
            val navigator = (presenter as EmptyScreenPresenterB).navigator
            (navigator as BaseNavigatorImpl).onBackPressed()
            navigator.showDefaultScreen()
        }
    }

}
