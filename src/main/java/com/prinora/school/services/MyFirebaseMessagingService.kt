/*
 * Handles Firebase Cloud Messaging events for the app. Each incoming message is logged, and its
 * data becomes a RouteNotification that is shown only while the app is not in the foreground. A
 * new registration token starts the use case from provideCheckIfIsLoggedUseCase with no input, and
 * its result is passed to a TokenRefreshHandler holding this service and the token.
 */
package com.prinora.school.services

import app.core.callback.ErrorCallback
import app.usecase.CheckLoggedInUseCase
import app.usecase.SendPushTokenUseCase
import app.di.AppContainer
import app.helper.Foreground
import app.location2.TokenRefreshHandler
import app.push.notification.RouteNotification
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    internal val tracker = AppContainer.getInstance().provideTracker()

    internal val sendPushTokenUseCase = with(AppContainer.getInstance()) {
        val component = SendPushTokenUseCase(provideUserController2(), provideTracker())
        injectDependencies(component)
        component
    }
    private val tokenRegistrar = AppContainer.getInstance().provideCheckIfIsLoggedUseCase()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        tracker.logSilently("MyFirebaseMessagingServ", "Received remote message: ${remoteMessage.data}")

        // A missing Foreground.instance counts as background, so the notification is shown.
        val foreground = Foreground.instance?.isForeground == true

        if (!foreground) {
            val notification = RouteNotification(applicationContext, remoteMessage.data)
            tracker.logSilently("MyFirebaseMessagingServ", "Showing notification for routeId ${notification.routeId}")
            notification.notifyMe()
        } else {
            tracker.logSilently("MyFirebaseMessagingServ", "ignoring notification because app is in foreground")
        }

    }

    override fun onNewToken(token: String) {
        val useCaseCallback = TokenRefreshHandler(this, token)
        // The ErrorCallback lambda adapts the use case result into a call on the
        // TokenRefreshHandler.
        tokenRegistrar.run(null, ErrorCallback { result -> useCaseCallback(result) })
    }
}
