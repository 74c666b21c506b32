/*
 * Shows a fingerprint prompt as a retained dialog fragment and reports whether fingerprint
 * authentication could be set up. onCreate checks the lock screen and enrolled fingerprints,
 * creates an AES key in the Android keystore that needs user authentication, and wraps an
 * encrypting cipher in a CryptoObject. onCreateView then starts authentication with that object.
 * FingerprintCallback turns sensor results into visual states through updateState and runs
 * authSession on success. mTracker has to be assigned before the fragment attaches, since onAttach
 * logs through it.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.KeyguardManager
import android.content.Context
import android.content.DialogInterface
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import app.core2.AnalyticsEvents
import app.core.callback.Action
import app.route.contracts.BaseView
import com.prinora.school.R
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

class FingerprintDialog : DialogFragment() {

    /**
     * Must be set by the caller before attach, or onAttach throws on the uninitialized property.
     */
    lateinit var mTracker: AnalyticsEvents
    /**
     * Invoked once from onCreate, and only if set by then: true when key and cipher setup
     * succeeded, false otherwise.
     */
    var resultCallback: ((Boolean) -> Unit)? = null
    /**
     * Runs when authentication succeeds; cleared in onDetach.
     */
    var authSession: Action? = null
    /**
     * Receives exceptions from key or cipher setup through handleError.
     */
    var errorListener: BaseView? = null

    private var fingerprintManager: FingerprintManager? = null
    /**
     * Replaced in each onCreateView and cancelled in onDismiss.
     */
    internal var cancellationSignal: CancellationSignal? = null
    private lateinit var mBtnCancel: Button
    internal lateinit var mIvFingerIcon: AppCompatImageView
    private lateinit var mTvStatus: TextView
    private var keyStore: KeyStore? = null
    private var cipher: Cipher? = null
    private var keyGenerator: KeyGenerator? = null
    /**
     * Built in onCreate from the initialized cipher; it stays null if setup failed.
     */
    private var cryptoObject: FingerprintManager.CryptoObject? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mTracker.logSilently("FingerprintAuthenticati", "Attaching to $activity")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Becomes true only if the device check passes and every key step succeeds; this is what
        // resultCallback receives.
        var result = false
        // Retaining keeps the key setup, callbacks and signal across configuration changes.
        setRetainInstance(true)
        setStyle(STYLE_NORMAL, R.style.FingerPrintDialog)

        fingerprintManager = activity!!.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager?
        result = isFingerprintUsable(activity!!)
        if (result) {
            try {
                keyStore = KeyStore.getInstance("AndroidKeyStore")
                keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
                // The key must exist before initCipher looks it up under the same alias.
                createKey("default_key")
                initCipher("default_key")
                cryptoObject = FingerprintManager.CryptoObject(cipher!!)
            } catch (errDevice: IllegalStateException) {
                // Creating a key that requires user authentication fails this way when no
                // fingerprint is enrolled, so that case gets a toast instead of an error report.
                if (errDevice.toString().contains("At least one fingerprint must be enrolled to create keys")) {
                    Toast.makeText(activity, getString(R.string.dialog_fingerprint_no_configured), Toast.LENGTH_LONG).show()
                    dismiss()
                } else {
                    handleError(errDevice)
                }
                result = false
            } catch (e: Exception) {
                handleError(e)
                result = false
            }
        } else {
            // isFingerprintUsable has already shown a toast for the reason, where it had one.
            dismiss()
        }

        // Every false branch above has already dismissed the dialog; with true it is dismissed
        // here, before the callback runs.
        resultCallback?.also {
            if (result) {
                dismiss()
            }
            it(result)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_fingerprint, container, false)
        mBtnCancel = view.findViewById(R.id.btnCancel)
        mIvFingerIcon = view.findViewById(R.id.ivFingerIcon)
        mTvStatus = view.findViewById(R.id.tvStatus)

        mBtnCancel.setOnClickListener { dismiss() }
        // A fresh signal each time the view is built, because onDismiss cancels and drops the
        // previous one.
        cancellationSignal = CancellationSignal()
        fingerprintManager!!.authenticate(cryptoObject, cancellationSignal, 0, FingerprintCallback(this), null)
        return view
    }

    /**
     * Checks in order: API 23 or higher, a secure lock screen, a fingerprint service, then at
     * least one enrolled fingerprint. The first failing check returns false; the lock-screen and
     * enrollment failures also show a toast.
     */
    private fun isFingerprintUsable(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= 23) {
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            val fingerprintManager: FingerprintManager? = context.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager?
            when {
                !keyguardManager.isKeyguardSecure -> {
                    Toast.makeText(context, context.getString(R.string.dialog_fingerprint_no_configured), Toast.LENGTH_LONG).show()
                    false
                }
                fingerprintManager == null -> false
                !fingerprintManager.hasEnrolledFingerprints() -> {
                    Toast.makeText(context, context.getString(R.string.dialog_fingerprint_no_registered), Toast.LENGTH_LONG).show()
                    false
                }
                else -> true
            }
        } else false
    }

    /**
     * Creates an AES key under keyName for CBC with PKCS7 padding, usable only after user
     * authentication; on API 24 and later, enrolling a new fingerprint invalidates it.
     */
    @Throws(Exception::class)
    private fun createKey(keyName: String) {
        // The Android keystore must be loaded, with a null parameter, before it is used.
        keyStore!!.load(null)
        var builder = KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes("CBC")
            .setUserAuthenticationRequired(true)
            .setEncryptionPaddings("PKCS7Padding")
        if (Build.VERSION.SDK_INT >= 24) {
            builder.setInvalidatedByBiometricEnrollment(true)
        }
        keyGenerator!!.init(builder.build())
        keyGenerator!!.generateKey()
    }

    @Throws(Exception::class)
    private fun initCipher(keyName: String) {
        // The transformation must match the block mode and padding allowed in createKey, or init
        // rejects the key.
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        keyStore!!.load(null)
        // In encrypt mode init picks a random IV itself, so no IV has to be supplied.
        cipher!!.init(Cipher.ENCRYPT_MODE, keyStore!!.getKey(keyName, null) as SecretKey)
    }

    /**
     * Maps a STATE_ constant to icon, background, status text, text colour and button label. It
     * returns early when the fragment is not added, because getString and resources need an
     * attached fragment.
     */
    internal fun updateState(state: Int) {
        if (!isAdded) return
        when (state) {
            STATE_TOUCH_SENSOR -> {
                mIvFingerIcon.setImageResource(R.drawable.ic_fingerprint_validation)
                mIvFingerIcon.setBackgroundResource(R.drawable.bg_fingerprint_normal)
                mTvStatus.setText(getString(R.string.dialog_fingerprint_touch_sensor))
                mTvStatus.setTextColor(resources.getColor(R.color.text_color, null))
                mBtnCancel.setText(R.string.common_cancel)
            }
            STATE_FAILED -> {
                mIvFingerIcon.setImageResource(R.drawable.ic_fingerprint_fail)
                mIvFingerIcon.setBackgroundResource(R.drawable.bg_fingerprint_fail)
                mTvStatus.setText(getString(R.string.dialog_fingerprint_fail))
                mTvStatus.setTextColor(resources.getColor(R.color.fingerprint_fail, null))
                mBtnCancel.setText(R.string.common_cancel)
            }
            STATE_ERROR -> {
                mIvFingerIcon.setImageResource(R.drawable.ic_fingerprint_fail)
                mIvFingerIcon.setBackgroundResource(R.drawable.bg_fingerprint_fail)
                mTvStatus.setText(getString(R.string.dialog_fingerprint_error))
                mTvStatus.setTextColor(resources.getColor(R.color.fingerprint_fail, null))
                // Only the error state relabels the button to OK; the button still just dismisses.
                mBtnCancel.setText(R.string.common_ok)
            }
            STATE_SUCCESS -> {
                mIvFingerIcon.setImageResource(R.drawable.ic_fingerprint_success)
                mIvFingerIcon.setBackgroundResource(R.drawable.bg_fingerprint_normal)
                mTvStatus.setText(getString(R.string.dialog_fingerprint_success))
                mTvStatus.setTextColor(resources.getColor(R.color.text_color, null))
                mBtnCancel.setText(R.string.common_cancel)
            }
        }
    }

    /**
     * Records the exception, dismisses, then passes it to errorListener if one is set.
     */
    private fun handleError(e: Exception) {
        mTracker.trackException(e)
        dismiss()
        errorListener?.showError(e)
    }

    /**
     * Forwards each result only while parent is non-null; failed reads keep the prompt open, while
     * success also runs authSession.
     */
    @SuppressLint("NewApi")
    class FingerprintCallback(var parent: FingerprintDialog?) : FingerprintManager.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
            parent?.also {
                it.updateState(STATE_SUCCESS)
                it.authSession?.run()
            }
        }

        override fun onAuthenticationFailed() {
            parent?.updateState(STATE_FAILED)
        }

        override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {}

        override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
            parent?.updateState(STATE_ERROR)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Cancelling stops the authentication started in onCreateView.
        cancellationSignal?.cancel()
        cancellationSignal = null
    }

    override fun onDetach() {
        mTracker.logSilently("FingerprintAuthenticati", "Detaching from $activity")
        // Dropping these keeps the retained, detached fragment from holding the system service and
        // the session.
        fingerprintManager = null
        authSession = null
        super.onDetach()
    }

    companion object {
        // Visual states of the dialog, see updateState
        private const val STATE_TOUCH_SENSOR = 0
        private const val STATE_SUCCESS = 1
        private const val STATE_FAILED = 2
        private const val STATE_ERROR = 3
    }
}
