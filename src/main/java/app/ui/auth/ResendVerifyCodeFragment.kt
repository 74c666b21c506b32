/*
 * Shows a screen that offers to resend a verification code by email. Clicking the OK button asks
 * the EmailNavigator to request a code for the email stored in the arguments. The presenter can
 * set the title through setTitle. Both views are lateinit, so onBindViews must run before
 * setupListeners or setTitle touch them.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import com.prinora.school.R
import app.di.AppContainer
import com.prinora.school.navigator.contract.EmailNavigator
import app.presenter.SummaryPresenter
import app.route.contracts.ResendVerifyCodeView
import app.ui.binding.ButtonTextBinding
import app.common.android.ext.navigation.verificationCodeInputFrom

class ResendVerifyCodeFragment : BaseFragment(), ResendVerifyCodeView {

    override fun getScreenName(): String
        = "ResendVerifyCodeView"

    /**
     * Reads the arguments on every access; the !! throws NullPointerException if they hold no
     * verification input.
     */
    override val email: String
        get() = verificationCodeInputFrom(arguments)!!.email

    /**
     * Reading either field before onBindViews throws UninitializedPropertyAccessException.
     */
    lateinit var mTvTitle: TextView
    lateinit var mBtnOk: Button

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ButtonTextBinding =
        ButtonTextBinding.inflate(inflater, parent, false)

    override fun onBindViews(view: View) {
        mBtnOk = view.findViewById(R.id.btnOk)
        mTvTitle = view.findViewById(R.id.tvTitle)
    }

    override fun createPresenter(): SummaryPresenter =
        SummaryPresenter(this, activity as EmailNavigator)

    override fun setupListeners() {
        setClickAction(mBtnOk) {
            (presenter as SummaryPresenter).run {
                navigator.requestCodeByEmail(view.email)
            }
        }
    }

    override fun setTitle(@StringRes titleId: Int) {
        // requireContext throws IllegalStateException if this runs while the fragment is detached.
        mTvTitle.text = requireContext().getString(titleId)
    }
}
