/*
 * Refreshes the latest notifications each time a parent user's screen resumes. watch stores a weak
 * presenter reference and a callback, then observes the lifecycle. onResume calls the refresh use
 * case for a PARENTS-role presenter. A successful result is handed to the stored listener, and a
 * failure is tracked and logged through the presenter's tracker. Pause increments the use case's
 * request counter, and destroy detaches the observer and clears the references.
 */
package com.prinora.school.helper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.core.callback.Callback
import app.core.callback.ErrorCallback
import app.di.TrackerImpl
import app.model.student.Person
import app.presenter.BasePresenter
import app.usecase.RefreshLastNotificationUseCase
import java.lang.ref.WeakReference

/**
 * Tag for the remote error log on failed refreshes and for the silent log in watch.
 */
private const val LOG_TAG = "LifecycleRefreshLastNot"

/** Register/Release listeners based on the corresponding activity lifecycle */
class LifecycleRefreshLastNotificationsListener(
        private val refreshLastNotificationsUseCase: RefreshLastNotificationUseCase
) : DefaultLifecycleObserver {

    // Private
    private var listener: ErrorCallback<Boolean>? = null
    /**
     * Weak, so this observer does not keep the presenter alive; a collected presenter makes
     * onResume skip the refresh.
     */
    private var presenterRef = WeakReference<BasePresenter<*, *>?>(null)

    override fun onResume(owner: LifecycleOwner) {
        val presenter = presenterRef.get() ?: return
        val role = presenter.userRole
        if (role != Person.Role.PARENTS) return
        // Refresh
        "Refreshing last notifications for ${presenter.view.fragmentTag}"
        // The anonymous callback holds the presenter strongly until the refresh answers.
        refreshLastNotificationsUseCase.refresh(object : Callback<Boolean> {
            override fun onSuccess(result: Boolean) {
                listener?.onError(result)
            }

            override fun onError(exception: Exception) {
                // The `as` cast throws ClassCastException if the presenter's tracker is not a
                // TrackerImpl.
                val tracker = presenter.tracker as TrackerImpl
                tracker.trackException(exception)
                // The failure is only recorded and logged; the listener is not notified.
                tracker.logErrorRemote(LOG_TAG, "Failed to refresh last notifications, ignoring $exception")
            }
        })
    }

    /**
     * Unlike the subscription listener, this pause handler unsubscribes nothing; the role check
     * only guards a no-op.
     */
    override fun onPause(owner: LifecycleOwner) {
        val presenter = presenterRef.get()
        // Release
        if (presenter != null) {
            val role = presenter.userRole
            if (role == Person.Role.PARENTS) {
                // Watch
                "Pausing subscriptions for ${presenter.view.fragmentTag}"
            }
        }
        // Cancel previous request
        refreshLastNotificationsUseCase.requestCounter.increment()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        val presenter = presenterRef.get()
        "destroying for ${presenter?.view?.fragmentTag}"
        // Clearing listener lets watch attach this object again later.
        owner.lifecycle.removeObserver(this)
        presenterRef = WeakReference(null)
        listener = null
    }

    // Public
    fun watch(lifecycle: Lifecycle, basePresenter: BasePresenter<*, *>, listener: ErrorCallback<Boolean>) {
        // A second call while a listener is set is ignored, so the observer is never added twice.
        if (this.listener != null) return
        presenterRef = WeakReference(basePresenter)
        this.listener = listener
        // Watch
        lifecycle.addObserver(this)
        basePresenter.tracker.logSilently(LOG_TAG, "watching lifecycle for ${basePresenter.view.fragmentTag}")
    }
}
