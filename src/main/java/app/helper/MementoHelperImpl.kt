/*
 * Acts as the callbacks object for an AuthStateManager, connecting it to analytics, the event bus,
 * a background executor and a private preferences file. A decrypted password starts a Firebase
 * relogin use case. On success the password is stored again and the state moves to
 * WaitingWriteSuccess; on failure the user is forced out and the state resets to waiting. Each
 * state change and store made here runs synchronized on the manager's stateHolder, so none of them
 * interleave.
 */
package app.helper

import android.content.Context
import app.auth.keystore.AuthEventNames
import app.auth.keystore.AuthStateManager
import app.core.callback.Callback
import app.core.callback.NamedOperation
import app.core2.AnalyticsEvents
import app.core2.AppExecutors
import app.counter.EventBus
import app.counter.EventMarker
import app.counter.Marker2
import app.di.AppContainer
import app.net.PreferencesStore
import app.usecase.ReloginFirebaseUseCase
import app.usecase.UseCaseInjector
import app.util.dispatchOperation

class MementoHelperImpl(
    context: Context,
    val sharedPreferencesHelper: Marker2,
    val tracker: AnalyticsEvents,
    val appExecutor: AppExecutors,
    val eventHelper: EventBus) : EventMarker, AuthStateManager.AuthCallbacks {

    val mementoHelper = AuthStateManager(context, this)

    override fun reportEvent(eventName: String) = tracker.trackEvent(eventName)
    override fun log(text: String) = tracker.logSilently("MementoHelperImpl", text)
    override fun notifyReset() {
        dispatchOperation(eventHelper, NamedOperation("MementoHelperImpl"))
    }

    override fun onDecryptedPassword(password: String) {
        val appComponent = AppContainer.getInstance()

        val useCase = ReloginFirebaseUseCase(appComponent.provideUserController2(), appComponent.provideSchoolController())
        appComponent.injectDependencies(useCase)
        UseCaseInjector.injectExecutor(useCase, appComponent)

        useCase.run(ReloginFirebaseUseCase.ReloginRequestValues(password), object : Callback<Unit> {
            override fun onSuccess(response: Unit) {
                tracker.logDebug("MementoHelperImpl", "Firebase login succeeded")
                // Queues re-encryption on the background thread; it takes the same stateHolder
                // lock, so it runs before or after the state change below, never during it.
                scheduleSave(password)
                with(mementoHelper.stateHolder) {
                    synchronized(this) {
                        setState(AuthStateManager.AuthState.WaitingWriteSuccess)
                        mementoHelper.stateHolder.writeErrorCount = 0
                    }
                }
            }

            override fun onError(exception: Exception) {
                tracker.logErrorRemote("MementoHelperImpl", "Failed relogin")
                tracker.trackException(exception)
                with(mementoHelper.stateHolder) {
                    synchronized(this) {
                        // A failed relogin is reported as lost authentication due to a bad
                        // password, before the forced logout and reset.
                        mementoHelper.callbacks.reportEvent(AuthEventNames.eventLostBadPass)
                        setState(AuthStateManager.AuthState.ForcedLogout)
                        mementoHelper.resetToWaiting(this)
                    }
                }
            }
        })
    }

    override fun scheduleSave(password: String) {
        appExecutor.backgroundThread.execute {
            run {
                with(mementoHelper.stateHolder) {
                    synchronized(this) {
                        mementoHelper.encryptAndStore(password)
                    }
                }
            }
        }
    }

    override fun suspendEvents() = with(mementoHelper.stateHolder) {
        synchronized(this) {
            mementoHelper.processAuthLost(this)
        }
    }

    override fun resumeEvents() = with(mementoHelper.stateHolder) {
        synchronized(this) {
            mementoHelper.processAuthSuccess(this)
        }
    }

    /**
     * Casts to PreferencesStore, which throws if the injected Marker2 is another type. Passing a
     * null blob to putString removes the key.
     */
    override fun saveEncryptedBlob(blob: String?) {
        (sharedPreferencesHelper as PreferencesStore).getEditor("auth_firebase")
            .putString("auth_firebase_blob", blob)
            .apply()
    }

    /**
     * Reads the same file and key that saveEncryptedBlob writes, and returns null when nothing has
     * been stored.
     */
    override fun loadEncryptedBlob(): String? {
        val root = (sharedPreferencesHelper as PreferencesStore).context
        val sharedPreferences = root.getSharedPreferences("auth_firebase", Context.MODE_PRIVATE)
        return sharedPreferences.getString("auth_firebase_blob", null)
    }

}
