/*
 * Adapts a boolean rationale callback into a PermissionAction for the given student, queued on the
 * map presenter's active queue.
 */
package app.presenter

import app.model.student.Person

class BooleanResultHandler(private val presenter: MapPresenter, private val student: Person) : @ParameterName("userShouldShowRationale") (Boolean) -> Unit {

    override fun invoke(userShouldShowRationale: Boolean) {
        presenter.activeQueue.queueTask(PermissionAction(userShouldShowRationale, presenter, student))
    }
}
