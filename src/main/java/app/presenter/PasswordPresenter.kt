/*
 * Runs the password screen for several flows, chosen by the view's PasswordViewType. bindView sets
 * up the fields and titles for the current type, and onPasswordSubmitted sends the typed password
 * to the use case that type needs. Use case callbacks never touch the view directly; they queue
 * view work on activeQueue. Successful set-password and login flows end by registering the
 * Firebase push token. Fingerprint login is offered only for the types that call
 * requestFingerprintCheck.
 */
package app.presenter

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.iid.FirebaseInstanceId
import com.prinora.school.R
import com.prinora.school.navigator.BaseNavigatorImpl
import app.core.callback.Callback
import app.model.student.Person
import com.prinora.school.navigator.contract.PasswordNavigator
import app.route.contracts.PasswordView
import app.route.contracts.PasswordView.PasswordViewType.*
import app.usecase.CheckPasswordUseCase
import app.usecase.EmailVerificationUseCase
import app.usecase.FingerprintEnabledUseCase
import app.usecase.GetTokenUseCase
import app.usecase.GetUserUseCase
import app.usecase.RecordSyncTimeUseCase
import app.usecase.SendPushTokenUseCase
import app.usecase.SetPasswordUseCase2
import app.di.TrackerImpl

class PasswordPresenter(view: PasswordView,
                        navigator: PasswordNavigator,
                        private val setPasswordUseCase: SetPasswordUseCase2,
                        private val getTokenUseCase: GetTokenUseCase,
                        val getUserUseCase: GetUserUseCase,
                        private val isFingerprintEnabledUseCase: FingerprintEnabledUseCase,
                        private val checkPasswordUseCase: CheckPasswordUseCase,
                        private val sendPushTokenUseCase: SendPushTokenUseCase,
                        private val resetPasswordUseCase: EmailVerificationUseCase,
                        val setRecentLoginValidUseCase: RecordSyncTimeUseCase) :
        BasePresenter<PasswordView, PasswordNavigator>(view, navigator) {
  /**
   * Each bind first resets the FingerprintLogin user property to false, then shows or hides the
   * password field and the forgot-password link for the current type.
   */
  override fun bindView() {
    (tracker as TrackerImpl).analytics.setUserProperty("FingerprintLogin", false.toString())
    when (view.passwordViewType()) {
      SETTER, FORGET_PASSWORD -> {
        view.setPasswordVisible(false)
        view.showTitle(getString(R.string.password_title))
        view.setForgotPasswordVisible(false)
      }
      SECURITY_CHECK -> {
        view.setPasswordVisible(true)
        // The forgot-password link is hidden when the navigator reports that the screen returns
        // back.
        view.setForgotPasswordVisible(!(navigator.isReturnBack()))
        view.showFingerprintPrompt()
        requestFingerprintCheck()
        showTitles(R.string.signin_email_title, R.string.signin_email_title_no_name)
      }
      LOGIN -> {
        view.setPasswordVisible(true)
        view.setForgotPasswordVisible(true)
        requestFingerprintCheck()
        showTitles(R.string.signin_email_title, R.string.signin_email_title_no_name)
      }
      GO_OFFLINE_CHECK,
      GO_ONLINE_CHECK -> {
        view.setPasswordVisible(true)
        view.setForgotPasswordVisible(false)
        requestFingerprintCheck()
        // The go-online and go-offline checks use different titles but share one nameless
        // fallback.
        showTitles(
                if (view.passwordViewType() == GO_ONLINE_CHECK) R.string.signin_email_title_go_online
                else R.string.signin_email_title_go_offline,
                R.string.signin_email_title_go_online_no_name)
      }
      // These types request no fingerprint check, so only the typed password is accepted.
      FIREBASE_CHECK,
      GRAPHQL_CHECK -> {
        view.setPasswordVisible(true)
        view.setForgotPasswordVisible(false)
        showTitles(R.string.signin_email_title, R.string.signin_email_title_no_name)
      }
    }
  }

  /**
   * Queues the fingerprint UI only when the use case reports fingerprint login as enabled. A false
   * result leaves a plain password form.
   */
  fun requestFingerprintCheck() {
    isFingerprintEnabledUseCase.run(null) { isEnabled ->
      if (isEnabled) {
        activeQueue.queueTask {
          view.onFingerprintEnabled()
          view.showFingerprintDialog(tracker, false, navigator)
        }
      }
    }
  }

  /**
   * Loads the user and picks the title text in this order: the name if it is not empty, else the
   * email, else namelessTitleResId. For example, a null name with a non-empty email formats
   * titleResId with the email.
   */
  fun showTitles(titleResId: Int, namelessTitleResId: Int) {
    getUserUseCase.run(null) { user ->
      val name = user.name ?: ""
      val email = user.email ?: ""
      // Prefer the user's name, fall back to the e-mail address
      val displayName = if (name.isNotEmpty()) name else email
      activeQueue.queueTask {
        if (displayName.isNotEmpty()) {
          view.showTitle(getFormattedString(titleResId, displayName))
        } else {
          view.showTitle(getString(namelessTitleResId))
        }
      }
    }
  }

  /**
   * user.email must be non-null, or the !! throws before any request is made. The verification
   * status goes to ResetPasswordResultAction. An error hides the loading view and shows the
   * exception.
   */
  fun requestPasswordReset(user: Person) {
    resetPasswordUseCase.verifyEmail(user.email!!, object : Callback<EmailVerificationUseCase.EmailVerificationStatus> {
      override fun onSuccess(response: EmailVerificationUseCase.EmailVerificationStatus) {
        activeQueue.queueTask(ResetPasswordResultAction(this@PasswordPresenter, response, user))
      }

      override fun onError(exception: Exception) {
        activeQueue.queueTask {
          view.hideLoading()
          view.showError(exception)
        }
      }
    })
  }

  /**
   * A null Firebase token is logged and reported as done with no error, so the login flow
   * continues without push registration.
   */
  fun registerPushToken(onDone: (Exception?) -> Unit) {
    val token = FirebaseInstanceId.getInstance().token
    if (token != null) {
      sendPushTokenUseCase.savePushToken(token, ResultCallback(onDone))
    } else {
      (tracker as TrackerImpl).logError("PasswordPresenter", "Ignoring firebase null push token!")
      onDone(null)
    }
  }

  /**
   * The keyboard is hidden before any branch, so it also closes when the Google Play services
   * check stops the login.
   */
  fun onPasswordSubmitted(password: String) {
    navigator.hideKeyboard()
    when (view.passwordViewType()) {
      SETTER, FORGET_PASSWORD -> {
        view.showLoading()
        // Once the password is stored, the push token is registered, and ErrorDispatchFunction
        // receives the outcome.
        setPasswordUseCase.invoke(password, object : Callback<Person> {
          override fun onSuccess(response: Person) {
            registerPushToken(ErrorDispatchFunction(this@PasswordPresenter))
          }

          override fun onError(exception: Exception) {
            activeQueue.queueTask {
              view.hideLoading()
              view.showError(exception)
            }
          }

        })
      }
      // Inside this lambda, this refers to the presenter, so CreateUserAction gets the presenter
      // together with the check result.
      SECURITY_CHECK, FIREBASE_CHECK -> {
        view.showLoading()
        checkPasswordUseCase.checkPassword(password) { isValid ->
          activeQueue.queueTask(CreateUserAction(isValid, this))
        }
      }
      // This is the same password check, but the result goes to ResolveOrFailAction instead.
      GO_OFFLINE_CHECK, GO_ONLINE_CHECK -> {
        view.showLoading()
        checkPasswordUseCase.checkPassword(password) { isValid ->
          activeQueue.queueTask(ResolveOrFailAction(isValid, this))
        }
      }
      LOGIN, GRAPHQL_CHECK -> {
        val googleAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleAvailability.isGooglePlayServicesAvailable(navigator as BaseNavigatorImpl)
        var isGooglePlayServicesAvailable = true
        if (resultCode != ConnectionResult.SUCCESS) {
          (tracker as TrackerImpl).logError("PasswordPresenter", "Google Play services not available: $resultCode")
          // showErrorDialogFragment returns true when it can show a resolution dialog, and the
          // login then stops with a message. If no dialog can be shown, the login still goes
          // ahead.
          isGooglePlayServicesAvailable = !googleAvailability.showErrorDialogFragment(navigator as BaseNavigatorImpl,
                  resultCode, 0, null)
        }
        if (!isGooglePlayServicesAvailable) {
          view.showMessage(getString(R.string.signin_email_title_no_google_services))
        } else {
          view.showLoading()
          // The stored user's email is paired with the typed password. Success registers the push
          // token with ErrorHandler, and failure shows a password-specific error.
          getUserUseCase.run(null) { user ->
            getTokenUseCase.getToken(user.email, password, object : Callback<Person> {
              override fun onSuccess(response: Person) {
                registerPushToken(ErrorHandler(this@PasswordPresenter))
              }

              override fun onError(exception: Exception) {
                activeQueue.queueTask {
                  view.hideLoading()
                  view.showPasswordError(exception)
                }
              }
            })
          }
        }
      }
    }
  }

}
