/*
 * Shows an editable absence form for one student, with morning and afternoon bus switches and a
 * comment field, and sends the changes through the presenter. The presenter fills the form through
 * the FareView callbacks. Every switch toggle or text edit queues a `hasChanges` check that
 * enables or disables Confirm. Confirm builds an `Absence` from the presenter's current detail and
 * passes it to the update use case. `showFareError` then swaps in the result group. The views are
 * bound in `onBindViews` and must be assigned before `setupListeners` or any presenter callback
 * reads them.
 */
package app.ui.auth

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBinding
import com.prinora.school.R
import com.prinora.school.component.StyledSwitch
import app.util.readText
import app.model.student.Absence
import app.model.student.Student
import com.prinora.school.navigator.contract.ParentNavigator
import app.presenter.AssistanceDetailPresenter
import app.presenter.BasePresenter
import app.presenter.AssistanceGoingCallback
import app.route.contracts.FareView
import app.di.AppContainer
import app.ui.binding.ParentStudentAbsenceBinding
import app.usecase.UpdateAbsenceUseCase

class ParentStudentAbsenceFragment : BaseFragment(), FareView, TextWatcher {

    /**
     * Each lateinit view is assigned in `onBindViews`; reading one earlier throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var mTvConfirm: AppCompatTextView
    lateinit var mSMorningBus: StyledSwitch
    lateinit var mSAfternoonBus: StyledSwitch
    lateinit var mTietComment: EditText
    lateinit var mBtnConfirm: Button
    lateinit var mGInput: Group
    lateinit var mGSuccess: Group
    lateinit var mTvSuccessMessage: AppCompatTextView

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        ParentStudentAbsenceBinding.bind(inflater.inflate(R.layout.view_parent_student_absence, container, false))

    override fun onBindViews(view: View) {
        mTvConfirm = view.findViewById(R.id.tvConfirm)
        mSMorningBus = view.findViewById(R.id.sMorningBus)
        mSAfternoonBus = view.findViewById(R.id.sAfternoonBus)
        mTietComment = view.findViewById(R.id.tietComment)
        mBtnConfirm = view.findViewById(R.id.btnConfirm)
        mGInput = view.findViewById(R.id.gInput)
        mGSuccess = view.findViewById(R.id.gSuccess)
        mTvSuccessMessage = view.findViewById(R.id.tvSuccessMessage)
        // Runs the enable check once at bind time, so Confirm starts out matching the loaded
        // values instead of the layout default.
        updateConfirmButtonState()
    }

    /**
     * A missing arguments bundle throws at `!!`, and a value under this key that is not a
     * `Student` throws `ClassCastException`.
     */
    override fun getFare(): Student = arguments!!.getSerializable("schools_psav_student") as Student

    override fun getScreenName(): String = "ParentStudentAbsenceView"

    /**
     * The hosting activity must implement `ParentNavigator`, or the cast throws. A new
     * `UpdateAbsenceUseCase` is built and injected before the presenter receives it.
     */
    override fun createPresenter(): BasePresenter<*, *> {
        val appComponent = AppContainer.getInstance()
        return AssistanceDetailPresenter(
            this,
            activity as ParentNavigator,
            appComponent.provideRouteRepository(),
            appComponent.provideHavePendingNotificationsUseCase(),
            UpdateAbsenceUseCase(
                appComponent.provideStudentController2()
            ).also { appComponent.injectDependencies(it) },
            appComponent.provideGetRoutesUseCase()
        )
    }

    override fun showFareTotal(name: String) {
        mTvConfirm.text = getString(R.string.assistance_detail_title, name)
    }

    override fun showFareDetail(comment: String) {
        // Clearing and then appending each trigger `afterTextChanged` once the watcher is
        // attached, so each queues its own enable check.
        mTietComment.setText("")
        mTietComment.text.append(comment)
    }

    override fun setupListeners() {
        setClickAction(mBtnConfirm) {
            with(presenter as AssistanceDetailPresenter) {
                val morningBusEnabled = mSMorningBus.isChecked
                val afternoonBusEnabled = mSAfternoonBus.isChecked
                val comments = mTietComment.readText()

                // This is re-checked at tap time. If nothing differs from the presenter's state, a
                // generic error is shown and no request is sent.
                if (hasChanges(morningBusEnabled, afternoonBusEnabled, comments)) {
                    navigator.hideKeyboard()
                    view.showLoading()

                    // This requires the presenter to have loaded a detail. The absence id and
                    // confirmation are carried over unchanged, and the last field is sent as null.
                    val currentDetail = detail!!
                    val newAbsence =
                        Absence(currentDetail.absenceId, morningBusEnabled, afternoonBusEnabled, comments, currentDetail.confirmation, null)

                    createOrUpdateAbsenceUseCase.updateAbsence(
                        view.getFare()!!.id,
                        newAbsence,
                        AssistanceGoingCallback(this, newAbsence)
                    )
                } else {
                    view.showMessage(getString(R.string.error_generic))
                }
            }
        }

        // Both switches and the comment watcher feed the same enable check, so any input change
        // re-evaluates Confirm.
        mSMorningBus.setOnCheckedChangeListener { _, _ -> updateConfirmButtonState() }
        mSAfternoonBus.setOnCheckedChangeListener { _, _ -> updateConfirmButtonState() }
        addTextWatcher(mTietComment, this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        updateConfirmButtonState()
    }

    // Confirm is only enabled while the presenter reports changes to the absence
    fun updateConfirmButtonState() {
        with(presenter as AssistanceDetailPresenter) {
            // The check is deferred to `activeQueue`. The switch and text values are read inside
            // the task, so they reflect the state when the task runs, not when it was queued.
            activeQueue.queueTask {
                mBtnConfirm.isEnabled =
                    hasChanges(mSMorningBus.isChecked, mSAfternoonBus.isChecked, mTietComment.readText())
            }
        }
    }

    override fun showFareError(message: String) {
        // This hides the inputs in favour of the message group.
        mGInput.visibility = View.GONE
        mGSuccess.visibility = View.VISIBLE
        mTvSuccessMessage.text = message
        mBtnConfirm.text = getString(R.string.common_ok)
        // Rebinding the click action turns Confirm into a back action, so later taps no longer
        // submit.
        setClickAction(mBtnConfirm) { (presenter as AssistanceDetailPresenter).navigator.onBackPressed() }
    }

    override fun setFareEnabled(enabled: Boolean) {
        // This drives the morning switch. Setting `isChecked` fires its listener, which queues
        // another enable check.
        mSMorningBus.isChecked = enabled
    }

    override fun setFareVisible(visible: Boolean) {
        // This drives the afternoon switch, which likewise queues an enable check through its
        // listener.
        mSAfternoonBus.isChecked = visible
    }

    override fun showFareLabel(text: String) {
        mBtnConfirm.text = text
    }
}
