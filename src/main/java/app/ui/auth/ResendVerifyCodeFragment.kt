package app.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import app.R
import app.di.AppContainer
import com.prinora.school.navigator.contract.ResendVerifyCodeNavigator
import app.presenter.SummaryPresenter
import app.route.contracts.ResendVerifyCodeView
import app.ui.binding.ButtonTextBinding
import app.model.student.VerificationCodeInput

class ResendVerifyCodeFragment : BaseFragment(), ResendVerifyCodeView {

    override val viewName: String
        get() = "FailVerifyCodeView"

    /**
     * The `!!` throws when the arguments carry no verification input, so this fragment must be
     * opened with one.
     */
    override val email: String
        get() = VerificationCodeInput(arguments)!!.email

    lateinit var mTvTitle: TextView
    lateinit var mBtnOk: Button

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ButtonTextBinding =
        ButtonTextBinding.inflate(inflater, parent, false)

    override fun onBindViews(view: View) {
        mBtnOk = view.findViewById(R.id.btnOk)
        mTvTitle = view.findViewById(R.id.tvTitle)
    }

    /**
     * The host activity must implement ResendVerifyCodeNavigator, or this cast throws.
     */
    override fun createPresenter(): SummaryPresenter =
        AppContainer.getInstance().provideSummaryPresenter(this, activity as ResendVerifyCodeNavigator)

    override fun setupListeners() {
        setOnClick(mBtnOk) {
            presenter.run {
                // The email is read from the arguments on each click, not cached.
                navigator.goToRequestedEmailView(view.email)
            }
        }
    }

    override fun setTitle(@StringRes titleId: Int) {
        mTvTitle.text = requireContext().getString(titleId)
    }
}
