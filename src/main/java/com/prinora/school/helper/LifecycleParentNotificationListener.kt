/*
 * Ties schedule-notification subscriptions for parent users to a screen's lifecycle. watch stores
 * a weak presenter reference and an error callback, then observes the lifecycle. On resume, a
 * parent-role presenter subscribes to each schedule key with this object as callback, and
 * HasRoutesUseCase runs with the stored listener. Each received notification reruns the use case.
 * Pause unsubscribes and increments the use case's request tracker, and destroy detaches the
 * observer and clears both references.
 */
package com.prinora.school.helper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.core.callback.ErrorCallback
import app.model.student.NotificationParent
import app.model.student.Person
import app.notification.NotificationHandler
import app.presenter.BasePresenter
import app.usecase.HasRoutesUseCase
import java.lang.ref.WeakReference

/** Register/Release listeners based on the corresponding activity lifecycle */
class LifecycleParentNotificationListener(

        private val havePending: HasRoutesUseCase

) : DefaultLifecycleObserver, NotificationHandler.Callback {

    // Private
    private var listener: ErrorCallback<Boolean>? = null
    /**
     * Weak, so this observer does not keep the presenter alive; once it is collected, resume
     * returns early.
     */
    private var presenterRef = WeakReference<BasePresenter<*, *>?>(null)

    override fun onResume(owner: LifecycleOwner) {
        val presenter = presenterRef.get() ?: return
        val role = presenter.userRole
        // Only the PARENTS role subscribes or runs the use case on resume.
        if (role != Person.Role.PARENTS) return
        // Watch
        "Resuming subscriptions for ${presenter.view.fragmentTag}"
        for (type in NotificationParent.SCHEDULE_KEYS) {
            // Register
            presenter.subscribeNotification(type, this)
        }
        // Run
        havePending.run(null, listener)
    }

    /**
     * Unsubscribes the same keys that onResume subscribed. The tracker increment after this runs
     * even when the presenter is gone or the role is not a parent.
     */
    override fun onPause(owner: LifecycleOwner) {
        val presenter = presenterRef.get()
        // Release
        if (presenter != null) {
            val role = presenter.userRole
            if (role == Person.Role.PARENTS) {
                // Watch
                "Pausing subscriptions for ${presenter.view.fragmentTag}"
                for (type in NotificationParent.SCHEDULE_KEYS) {
                    // Unregister
                    presenter.unsubscribeNotification(type)
                }
            }
        }
        // Cancel previous request
        havePending.requestTracker.increment()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        val presenter = presenterRef.get()
        "destroying for ${presenter?.view?.fragmentTag}"
        // Clearing listener here also lets watch attach this object again later, because watch
        // checks listener for null.
        owner.lifecycle.removeObserver(this)
        presenterRef = WeakReference(null)
        listener = null
    }

    /**
     * Each notification triggers a fresh use-case run; after onDestroy the listener is null, so
     * nothing runs.
     */
    override fun onNotification(notif: NotificationParent) {
        "Received notification for ${presenterRef.get()?.view?.fragmentTag}"
        // Notifies caller
        notifyListener()
    }

    fun notifyListener() {
        // Forward listener
        listener?.let {
            havePending.run(null, it)
        }
    }

    // Public
    fun watch(lifecycle: Lifecycle, basePresenter: BasePresenter<*, *>, listener: ErrorCallback<Boolean>) {
        // A second call while a listener is set is ignored, so the observer is never added twice.
        if (this.listener != null) return
        presenterRef = WeakReference(basePresenter)
        this.listener = listener
        // Watch
        lifecycle.addObserver(this)
        "watching lifecycle for ${basePresenter.view.fragmentTag}"
    }
}
