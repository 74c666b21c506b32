/*
 * Shows the screen after a verification code is accepted, with one start button that asks the
 * sign-in navigator to open the password setter screen. It uses a SimplePresenter holding this
 * fragment and the hosting activity cast to SignInNavigator, so an activity without that interface
 * makes presenter creation throw ClassCastException.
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
import app.presenter.SimplePresenter
import app.ui.binding.ButtonLabelAltBinding
import com.prinora.school.R

class SuccessVerifyCodeFragment : BaseFragment() {

    lateinit var mBtnStart: Button

    override fun getScreenName(): String
        = "SuccessVerifyCodeView"

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        ButtonLabelAltBinding.inflate(inflater, container, false)

    override fun onBindViews(view: View) {
        mBtnStart = view.findViewById(R.id.btnStart)
    }

    override fun createPresenter(): BasePresenter<*, *> =
        with(AppContainer.getInstance()) {
            SimplePresenter(this@SuccessVerifyCodeFragment, (activity as SignInNavigator))
        }

    override fun setupListeners() {
        mBtnStart.setClickAction {
            (presenter as SimplePresenter).navigator.showPasswordSetterScreen()
        }
    }
}
