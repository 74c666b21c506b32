/*
 * Handles the fingerprint setting. On API level 23 or later, bindView gets the platform
 * FingerprintManager through the navigator and asks the view to show the setting only if
 * fingerprint hardware is detected. The nested FingerprintDialogs.show handles the toggle. When
 * the toggle is switched on, it opens a FingerprintDialog. A negative dialog result runs the use
 * case with false before reporting false through the callback.
 */
package app.presenter

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import androidx.fragment.app.FragmentManager

import com.prinora.school.navigator.BaseNavigatorImpl

import app.core2.AnalyticsEvents
import app.dialog.FingerprintDialog
import com.prinora.school.navigator.contract.SuccessPasswordNavigator
import app.route.contracts.FingerprintView
import app.usecase.SetFingerprintUseCase

class FingerprintPresenter(view: FingerprintView, navigator: SuccessPasswordNavigator, val enableFingerprintUseCase: SetFingerprintUseCase) : BasePresenter<FingerprintView, SuccessPasswordNavigator>(view, navigator) {
    /**
     * This stays null until bindView runs on API 23 or later. It also stays null if the service
     * lookup yields null.
     */
    private var fingerprintManager: FingerprintManager? = null

    object FingerprintDialogs {

        /**
         * Nothing is shown when v is false, and x is not read.
         */
        fun show(tracker: AnalyticsEvents, v: Boolean, fm: FragmentManager, useCase: SetFingerprintUseCase, callback: (Boolean) -> Unit, x: Void?) {
            tracker.logDebug("SuccessPasswordPresente", "Fingerprint set to $v")
            when {
                v -> {
                    val resultCallback: (Boolean) -> Unit = {
                        when {
                            !it -> useCase.execute(false) { callback(false) }
                            else -> callback(true)
                        }
                    }
                    FingerprintDialog().let {
                        it.mTracker = tracker
                        it.resultCallback = resultCallback
                        it.show(fm, "")
                    }
                }
            }
        }
    }

    override fun bindView() {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                // The cast throws ClassCastException if the navigator is not a BaseNavigatorImpl.
                fingerprintManager = (navigator as BaseNavigatorImpl).getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager?
                fingerprintManager
                        ?.run { if (isHardwareDetected) view.showFingerprintSetting() }
                        ?: Unit
            }
        }
    }
}
