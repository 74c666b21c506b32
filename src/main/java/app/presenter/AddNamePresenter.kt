/*
 * Drives a screen that edits the user's name, phone, or both, with the mode read from
 * view.getStats() on each call. bindView loads PhoneNumberUtil on a background thread, subscribes
 * to notifications only for a ScreenNavigator, and fetches the user. onUserLoaded then fills hints
 * and labels through activeQueue. saveUser checks input with isValidInput, which can validate a
 * phone only once that background load has set phoneUtil. It then sends just the fields the mode
 * covers to setUsernameUseCase and queues the outcome.
 */
package app.presenter

import app.core.callback.Callback
import app.core2.AppExecutors
import app.model.student.Person
import com.prinora.school.navigator.contract.NotificationsIconBaseNavigator
import com.prinora.school.navigator.contract.ScreenNavigator
import com.prinora.school.navigator.contract.SetRouteNavigator
import app.route.contracts.RouteSearchView
import app.ui.auth.AddNameOptions
import app.usecase.GetUserUseCase
import app.usecase.HasRoutesUseCase
import app.usecase.RefreshLastNotificationUseCase
import app.usecase.SetUsernameUseCase
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.prinora.school.R

internal class AddNamePresenter(
    view: RouteSearchView,
    navigator: NotificationsIconBaseNavigator,
    private val setUsernameUseCase: SetUsernameUseCase,
    private val getUserUseCase: GetUserUseCase,
    havePendingNotifications: HasRoutesUseCase,
    refreshLastNotificationsUseCase: RefreshLastNotificationUseCase,
    private val appExecutor: AppExecutors
) : NotificationPresenter<RouteSearchView, NotificationsIconBaseNavigator>(view, navigator, refreshLastNotificationsUseCase, havePendingNotifications) {

    /**
     * Set from the background thread in loadPhoneUtil and read in isValidInput; nothing waits for
     * it, so phone checks fail while it is still null.
     */
    private var phoneUtil: PhoneNumberUtil? = null

    /**
     * Each cast yields null when the navigator lacks that interface; a non-null studentNavigator
     * turns on notifications, the shadow and the "change my …" button labels.
     */
    private val studentNavigator: ScreenNavigator? = navigator as? ScreenNavigator
    internal val parentNavigator: SetRouteNavigator? = navigator as? SetRouteNavigator

    override fun bindView() {
        // Started first so the util is usually ready before the user submits.
        appExecutor.backgroundThread.execute { loadPhoneUtil() }
        if (studentNavigator != null) {
            subscribeNotifications()
            view.showShadow()
        }
        getUserUseCase.run(null) { onUserLoaded(it) }
    }

    private fun loadPhoneUtil() {
        phoneUtil = PhoneNumberUtil.getInstance()
    }

    private fun onUserLoaded(user: Person) {
        activeQueue.queueTask {
            view.showHint(user.name)
            view.showSuggestion(user.phone)
            // PARENTS users get one label text and every other role gets the monitor variant.
            val contextReferenceRes =
                if (user.role == Person.Role.PARENTS) R.string.password_label_personal_info else R.string.password_label_personal_info_monitor
            val buttonRes: Int
            // Each mode both reveals its input and picks the button text, e.g. NAME with a
            // ScreenNavigator shows searching and uses info_configuration_label_change_my_name.
            when (view.getStats()) {
                AddNameOptions.NAME_AND_PHONE -> {
                    view.showPhone(getString(contextReferenceRes))
                    buttonRes =
                        if (studentNavigator != null) R.string.info_configuration_label_change_my_info else R.string.common_personal_info
                }
                AddNameOptions.NAME -> {
                    view.showSearching()
                    buttonRes =
                        if (studentNavigator != null) R.string.info_configuration_label_change_my_name else R.string.common_name
                }
                AddNameOptions.PHONE -> {
                    view.showAddress(getString(contextReferenceRes))
                    buttonRes =
                        if (studentNavigator != null) R.string.info_configuration_label_change_my_phone else R.string.common_phone
                }
                else -> {
                    // Any other mode throws inside the queued task.
                    throw NoWhenBranchMatchedException()
                }
            }
            view.showResult(getString(buttonRes))
        }
    }

    internal fun saveUser(name: String, phone: String) {
        // The keyboard is hidden even when validation then rejects the input.
        navigator.hideKeyboard()
        if (!isValidInput(name, phone)) return
        // Fields outside the mode go as null, e.g. PHONE sends (null, phone). For an unknown mode
        // both are null, and since isValidInput returns true then, the request is still sent.
        val shouldUpdateName: String?
        val shouldUpdatePhone: String?
        when (view.getStats()) {
            AddNameOptions.NAME_AND_PHONE -> {
                shouldUpdateName = name
                shouldUpdatePhone = phone
            }
            AddNameOptions.NAME -> {
                shouldUpdateName = name
                shouldUpdatePhone = null
            }
            AddNameOptions.PHONE -> {
                shouldUpdateName = null
                shouldUpdatePhone = phone
            }
            else -> {
                shouldUpdateName = null
                shouldUpdatePhone = null
            }
        }
        view.showLoading()
        setUsernameUseCase.setUsername(shouldUpdateName, shouldUpdatePhone, object : Callback<Boolean> {
            override fun onSuccess(response: Boolean) {
                activeQueue.queueTask(BackOrErrorAction(this@AddNamePresenter, response))
            }

            override fun onError(exception: Exception) {
                activeQueue.queueTask {
                    // Loading is hidden before the error so the spinner does not stay over it.
                    view.hideLoading()
                    view.showError(exception)
                }
            }
        })
    }

    /**
     * Only the fields the current mode covers are checked: an empty name fails, and a phone must
     * parse and be valid. Example: NAME mode with "Ana" returns true without touching phoneUtil.
     */
    internal fun isValidInput(nameUserInput: String, phoneUserInput: String): Boolean {
        val shouldEvaluateName: Boolean
        val shouldEvaluatePhone: Boolean
        when (view.getStats()) {
            AddNameOptions.NAME_AND_PHONE -> {
                shouldEvaluateName = true
                shouldEvaluatePhone = true
            }
            AddNameOptions.NAME -> {
                shouldEvaluateName = true
                shouldEvaluatePhone = false
            }
            AddNameOptions.PHONE -> {
                shouldEvaluateName = false
                shouldEvaluatePhone = true
            }
            else -> {
                shouldEvaluateName = false
                shouldEvaluatePhone = false
            }
        }
        if (shouldEvaluateName && nameUserInput.isEmpty()) return false
        if (!shouldEvaluatePhone) return true
        // If the background load has not finished yet, the input is rejected and the failure is
        // logged remotely.
        if (phoneUtil == null) {
            tracker.logErrorRemote(TAG, "phone util wasn't initialized on time!")
            return false
        }
        val number: Phonenumber.PhoneNumber
        try {
            // Numbers written without an international prefix are read as belonging to region
            // "ES".
            number = phoneUtil!!.parse(phoneUserInput, "ES")
        } catch (e: NumberParseException) {
            tracker.logSilently(TAG, "Invalid phone '$phoneUserInput': $e")
            return false
        }
        tracker.logSilently(TAG, "Detected $number from '$phoneUserInput'")
        try {
            // Parsing accepts many strings, so validity against the region's numbering rules is
            // checked separately.
            return phoneUtil!!.isValidNumber(number)
        } catch (e: NumberParseException) {
            tracker.logSilently(TAG, "Invalid phone '$phoneUserInput': $e")
            return false
        }
    }

    companion object {
        private const val TAG = "AddNamePresenter"
    }
}
