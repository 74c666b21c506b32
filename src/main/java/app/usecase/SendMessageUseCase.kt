/*
 * Writes a message into the current route's messages collection in Firestore. It builds a document
 * with body, creation time and creator, then creates it in a transaction under a fresh id in
 * schools/{schoolId}/routes/{routeId}/messages. Success and failure listeners run on the
 * controller's backgroundThread. They pass the outcome, with the message data, to helpers that
 * report to the caller through SendMessageCallback.
 */
package app.usecase

import app.core.callback.Callback
import app.core.subscriber.FirebaseController
import app.core.subscriber.RouteController
import app.core.subscriber.Marker2
import app.counter.Marker2 as SharedPreferencesHelper
import app.data.DocumentCreateTransaction
import app.data.FirebaseControllerImpl
import app.data.RouteControllerImpl
import app.data.RouteEventSuccessListener
import app.model.student.BoardMessage
import com.google.firebase.Timestamp
import java.util.Date

/**
 * Use case for sending a message to the current route's messages. The message is only sent when
 * there is a current route and the user has an id and a name.
 */
class SendMessageUseCase(
    private val firebaseController: FirebaseController,
    private val routeController: RouteController,
    private val userController: Marker2,
    val sharedPreferencesHelper: SharedPreferencesHelper
) : UseCase<RequestValues, BoardMessage>() {
    /**
     * Carries only the message text; route and sender come from the controllers at execute time.
     */
    class SendMessageRequestValues(val message: String) : RequestValues

    public override fun execute(requestValues: RequestValues, callback: Callback<BoardMessage>) {
        requestValues as SendMessageRequestValues
        val route = (routeController as RouteControllerImpl).route
        if (route != null) {
            val user = userController.loadUser()
            if (user.id != null && user.name != null) {
                // The time is read once and used both in the stored document and in the success
                // listener, so the two always match.
                val sendTimestamp = System.currentTimeMillis()
                (firebaseController as FirebaseControllerImpl).run {
                    // One wrapper of the caller's callback is shared by both listeners and also
                    // carries the route.
                    val destinationCallback = SendMessageCallback(this@SendMessageUseCase, route, callback)
                    val messagesCollection = firestore.collection("schools").document(
                        route.schoolId
                    ).collection("routes").document(route.id).collection(
                        "messages"
                    )
                    // messagesCollection.document() without an argument makes a reference with a
                    // newly generated id, so every call creates a separate message document.
                    val task = firestore.runTransaction(
                        DocumentCreateTransaction<Any>(
                            messagesCollection.document(),
                            HashMap<String, Any?>(4).apply {
                                put(
                                    "body",
                                    requestValues.message
                                )
                                // created is a Firestore Timestamp built from sendTimestamp, so it
                                // reflects the device clock at send time.
                                put(
                                    "created",
                                    Timestamp(Date(sendTimestamp))
                                )
                                // The creator entry is a nested map holding the sender's id and
                                // name inside the message document.
                                put(
                                    "creator",
                                    HashMap<String, String>(2).apply {
                                        put(
                                            "id",
                                            user.id!!
                                        )
                                        put(
                                            "name",
                                            user.name!!
                                        )
                                    })
                            })
                    )
                    // Besides the callback, the success listener receives the message text, send
                    // time and sender id and name.
                    task.addOnSuccessListener(
                        backgroundThread, RouteEventSuccessListener(
                            this, destinationCallback,
                            requestValues.message, sendTimestamp, user.id!!, user.name!!
                        )
                    )
                    task.addOnFailureListener(backgroundThread) {
                        // On failure the helper also gets the messages collection and the
                        // exception from the task.
                        FirebaseControllerImpl.onSendMessageFailure(
                            destinationCallback, this,
                            requestValues.message, messagesCollection, it
                        )
                    }
                }
            } else {
                // A user lacking an id or a name fails with code 10047, and no write is attempted.
                callback.reportErrorCode(10047)
            }
        } else {
            // With no current route the call fails with code 10046 before the user is even loaded.
            callback.reportErrorCode(10046)
        }
    }
}
