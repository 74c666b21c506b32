/*
 * Fetches the loaded parent's most recent timeline notification of the current day from Firestore.
 * fetch runs the use case with the shared empty request values. execute queries
 * parents/{uid}/notifications for documents whose timeline is true and whose timestamp falls from
 * local midnight on, ordered newest first and limited to one. The snapshot or error goes, on the
 * controller's backgroundThread, to FirebaseControllerImpl helpers that report to the caller.
 */
package app.usecase

import app.core.callback.Callback
import app.core.subscriber.FirebaseController
import app.core.subscriber.Marker2
import app.data.FirebaseControllerImpl
import app.model.student.NotificationParent
import app.model.student.Person
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.Timestamp
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import java.util.Date

class TimelineNotificationsUseCase(
    private val firebaseController: FirebaseController,
    private val userController: Marker2
) : UseCase<RequestValues, NotificationParent?>() {
    fun fetch(callback: Callback<NotificationParent?>) =
        super.run(UseCaseInjector.EMPTY_REQUEST_VALUES, callback)

    override fun execute(requestValues: RequestValues, callback: Callback<NotificationParent?>) {
        val user = userController.loadUser()
        val uid = user.id
        // When the user has no id, or the role is not PARENTS, execute returns without calling the
        // callback, so the caller receives nothing.
        if (uid != null) {
            if (user.role == Person.Role.PARENTS) {
                val controller = firebaseController as FirebaseControllerImpl
                controller.run {
                    val documentReference =
                        firestore.collection("parents").document(uid).collection("notifications")
                    val timeline = java.lang.Boolean.TRUE
                    val query =
                        documentReference.whereEqualTo(
                            "timeline",
                            timeline
                        )
                    // Only notifications since the start of today
                    val calendar = Date()
                    // The Date setters work in the device's local time zone. At 15:42:10 local
                    // time the three calls give 00:00:00 of the same day, keeping the millisecond
                    // part of Date().
                    calendar.hours = 0
                    calendar.minutes = 0
                    calendar.seconds = 0
                    // The range filter and the ordering use the same timestamp field, which lets
                    // limit(1) return the latest of today's matching notifications.
                    query.whereGreaterThanOrEqualTo(
                        "timestamp",
                        Timestamp(calendar)
                    ).orderBy(
                        "timestamp",
                        Query.Direction.DESCENDING
                    ).limit(1).get().run {
                        addOnSuccessListener(
                            backgroundThread,
                            OnSuccessListener<QuerySnapshot> {
                                // The helper gets the whole snapshot, which holds at most one
                                // document because of limit(1).
                                FirebaseControllerImpl.onFirstParentTimelineSuccess(controller, callback, it)
                            }
                        )
                        addOnFailureListener(backgroundThread) {
                            FirebaseControllerImpl.onParentTimelineFailure(controller, callback, it)
                        }
                    }
                }
            }
        }
    }
}
