package app.usecase

import app.core.callback.Callback
import app.core.subscriber.FirebaseController
import app.core.subscriber.Marker2
import app.data.FirebaseControllerImpl
import app.data.UserSessionStore
import app.model.student.NotificationParent
import app.model.student.Person
import d.c.a.b.o.e_2
import d.c.c.j_2
import d.c.c.u.a0
import d.c.c.u.k
import d.c.c.u.k0.s
import d.c.c.u.y
import java.util.Date

class TimelineNotificationsUseCase(
    private val firebaseController: FirebaseController,
    private val userController: Marker2
) : UseCase<RequestValues, NotificationParent?>() {
    fun fetch(callback: Callback<NotificationParent?>) =
        super.run(UseCaseInjector.EMPTY_REQUEST_VALUES, callback)

    override fun execute(requestValues: RequestValues, callback: Callback<NotificationParent?>) {
        val user = (userController as UserSessionStore).myUser
        val uid = user.id
        if (uid != null) {
            if (user.role == Person.Role.PARENTS) {
                val controller = firebaseController as FirebaseControllerImpl
                controller.run {
                    val documentReference =
                        firestore.a("parents").k(uid).b("notifications")
                    val timeline = java.lang.Boolean.TRUE
                    val query =
                        documentReference.j(
                            k.a("timeline"),
                            s.a.EQUAL,
                            timeline
                        )
                    // Only notifications since the start of today
                    val calendar = Date()
                    calendar.hours = 0
                    calendar.minutes = 0
                    calendar.seconds = 0
                    query.j(
                        k.a("timestamp"),
                        s.a.GREATER_THAN_OR_EQUAL,
                        j_2(calendar)
                    ).e(
                        "timestamp",
                        y.a.DESCENDING
                    ).d(1).c().run {
                        d(
                            backgroundThread,
                            e_2<a0> {
                                FirebaseControllerImpl.onFirstParentTimelineSuccess(controller, callback, it)
                            }
                        )
                        c(backgroundThread) {
                            FirebaseControllerImpl.onParentTimelineFailure(controller, callback, it)
                        }
                    }
                }
            }
        }
    }
}
