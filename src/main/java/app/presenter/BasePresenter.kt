/*
 * Base for presenters: it keeps the view and navigator, resolves strings through the navigator,
 * reads the user role from the app container, and forwards notification subscriptions to the
 * application's handler. Subclasses supply bindView.
 */
package app.presenter

import android.content.Context
import app.notification.NotificationHandler
import app.di.AppContainer
import app.model.student.Person
import com.prinora.school.navigator.contract.BaseNavigator
import app.route.contracts.BaseView
import com.prinora.school.WolaSchoolApplication
import com.prinora.school.helper.LifecycleActiveQueue
import com.prinora.school.navigator.BaseNavigatorImpl

/**
 * Base presenter holding the view, the navigator, the tracker and a lifecycle 
 * aware task queue.
 */
abstract class BasePresenter<V : BaseView, N : BaseNavigator>(
        val view: V, val navigator: N) {
    val tracker = AppContainer.getInstance().provideTracker()
    val activeQueue: LifecycleActiveQueue = LifecycleActiveQueue()
    abstract fun bindView()

    /**
     * Casts the navigator to BaseNavigatorImpl, so any other navigator implementation throws
     * ClassCastException here and in the notification methods.
     */
    fun getContext(): Context = (navigator as BaseNavigatorImpl).applicationContext

    fun getString(stringId: Int): String {
        return navigator.getStringResource(stringId)
    }

    fun getFormattedString(stringId: Int, vararg value: String?): String {
        // Null arguments become empty strings before formatting, so passing null and "x" formats
        // with "" and "x".
        return navigator.getFormattedString(stringId, *value.map { it.orEmpty() }.toTypedArray())
    }

    /**
     * Read from the container on every access rather than cached.
     */
    val userRole: Person.Role
        get() = AppContainer.getInstance().userRole

    val isMonitor: Boolean
        get() = AppContainer.getInstance().userRole === Person.Role.MONITOR

    fun subscribeNotification(notificationType: String, callback: NotificationHandler.Callback) {
        val application = (navigator as BaseNavigatorImpl).application as WolaSchoolApplication
        // Subscriptions are keyed by view.fragmentTag, so unsubscribeNotification removes them
        // only when called from a presenter whose view has the same tag.
        application.mFirebaseNotificationHandler.subscribe(view.fragmentTag, notificationType, callback)
    }

    fun unsubscribeNotification(notificationType: String) {
        val application = (navigator as BaseNavigatorImpl).application as WolaSchoolApplication
        application.mFirebaseNotificationHandler.unsubscribe(view.fragmentTag, notificationType)
    }
}
