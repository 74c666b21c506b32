/*
 * Shows the success screen after a password is set, with a continue button and a switch for
 * fingerprint sign-in. Toggling the switch runs SetFingerprintUseCase with the new state. Its
 * result goes to FingerprintPresenter.FingerprintDialogs.show, together with the presenter's
 * tracker, the navigator's fragment manager and a callback. That callback writes the reported
 * connection state back onto the switch through setFingerprintChecked. showFingerprintSetting
 * makes the switch and its label visible, and continue dismisses the navigator.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import app.di.AppContainer
import com.prinora.school.navigator.contract.SuccessPasswordNavigator
import app.presenter.BasePresenter
import app.presenter.FingerprintPresenter
import app.route.contracts.FingerprintView
import app.ui.binding.SwitchRowBinding
import app.usecase.SetFingerprintUseCase
import com.prinora.school.R
import com.prinora.school.component.StyledSwitch
import com.prinora.school.navigator.BaseNavigatorImpl

class SuccessPasswordFragment : BaseFragment(), FingerprintView {

    lateinit var mSEnableFingerprint: StyledSwitch
    lateinit var mTvEnableFingerprint: AppCompatTextView
    lateinit var mBtnContinue: Button

    override fun getScreenName(): String
        = "SuccessPasswordView"

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        SwitchRowBinding.inflate(inflater, container, false)

    override fun onBindViews(view: View) {
        mSEnableFingerprint = view.findViewById(R.id.sEnableFingerprint)
        mTvEnableFingerprint = view.findViewById(R.id.tvEnableFingerprint)
        mBtnContinue = view.findViewById(R.id.btnContinue)
    }

    override fun createPresenter(): BasePresenter<*, *> =
        with(AppContainer.getInstance()) {
            FingerprintPresenter(
                this@SuccessPasswordFragment,
                (activity as SuccessPasswordNavigator),
                SetFingerprintUseCase(provideUserController()).also { it.setAppExecutor(provideAppExecutor()) }
            )
        }

    override fun setupListeners() {
        mBtnContinue.setClickAction {
            (presenter as FingerprintPresenter).navigator.dismissNavigator()
        }
        mSEnableFingerprint.setOnCheckedChangeListener { _, isChecked ->
            val fingerprintPresenter = presenter as FingerprintPresenter
            val useCase = fingerprintPresenter.enableFingerprintUseCase
            val tracker = fingerprintPresenter.tracker
            // The navigator must be a BaseNavigatorImpl here, since its supportFragmentManager is
            // what the dialogs are shown with; any other navigator type throws ClassCastException.
            val fragmentManager = (fingerprintPresenter.navigator as BaseNavigatorImpl).supportFragmentManager
            // This callback takes a connection flag from the dialog handling and sets the switch
            // to it; for example, false leaves the switch unchecked even if the user has just
            // turned it on.
            val callback: (Boolean) -> Unit = { isConnected ->
                fingerprintPresenter.view.setFingerprintChecked(isConnected)
            }
            // The dialog handling runs once the use case reports its result
            useCase.execute(isChecked) { result ->
                FingerprintPresenter.FingerprintDialogs.show(
                    tracker, isChecked, fragmentManager, useCase, callback, result
                )
            }
        }
    }

    override fun showFingerprintSetting() {
        mSEnableFingerprint.visibility = View.VISIBLE
        mTvEnableFingerprint.visibility = View.VISIBLE
    }

    override fun setFingerprintChecked(isChecked: Boolean) {
        mSEnableFingerprint.isChecked = isChecked
    }
}
