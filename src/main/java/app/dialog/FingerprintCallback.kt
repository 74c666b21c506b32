/*
 * Feeds fingerprint authentication events into the owning FingerprintDialog, logging each through
 * the tracker and moving the dialog to a numbered state. Error and success both end the scan by
 * cancelling and dropping the owner's cancellation signal. On success, authSession runs 700 ms
 * later. After a failure, the dialog returns to state 0 after 700 ms.
 */
package app.dialog

import android.hardware.fingerprint.FingerprintManager.AuthenticationCallback
import android.hardware.fingerprint.FingerprintManager.AuthenticationResult
import android.os.Build
import android.widget.Toast
import androidx.annotation.RequiresApi
import app.di.TrackerImpl

@RequiresApi(api = Build.VERSION_CODES.M)
class FingerprintCallback(private val owner: FingerprintDialog) : AuthenticationCallback() {
  override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
    (owner.mTracker as TrackerImpl).logSilently("FingerprintAuthenticati", "auth error $errorCode: $errString")
    owner.cancellationSignal?.cancel()
    owner.cancellationSignal = null
    owner.updateState(3)
  }

  override fun onAuthenticationFailed() {
    (owner.mTracker as TrackerImpl).logSilently("FingerprintAuthenticati", "auth failed")
    owner.updateState(2)
    owner.mIvFingerIcon.postDelayed({ owner.updateState(0) }, 700)
  }

  override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence) {
    (owner.mTracker as TrackerImpl).logSilently("FingerprintAuthenticati", "auth help $helpCode: $helpString")
    // requireContext throws when the dialog is not attached, so help text is shown only while it
    // is added.
    if (owner.isAdded) {
      Toast.makeText(owner.requireContext(), helpString, Toast.LENGTH_LONG).show()
    }
  }

  override fun onAuthenticationSucceeded(result: AuthenticationResult) {
    (owner.mTracker as TrackerImpl).logSilently("FingerprintAuthenticati", "auth succeeded")
    owner.cancellationSignal?.cancel()
    owner.cancellationSignal = null
    owner.updateState(1)
    owner.mIvFingerIcon.postDelayed({ owner.authSession?.run() }, 700)
  }
}
