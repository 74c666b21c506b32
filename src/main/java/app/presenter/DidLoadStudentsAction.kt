/*
 * Deferred step that logs how many students were loaded through the presenter's tracker, then
 * passes the stored route to the callback.
 */
package app.presenter

import app.model.student.Student
import app.model.student.Route
import app.di.TrackerImpl

class DidLoadStudentsAction(
    private val presenter: MapPresenter,
    private val students: List<Student>,
    private val callback: (Route)->Unit,
    private val item: Route
): ()-> Unit {
    override fun invoke() {
        (presenter.tracker as TrackerImpl).logSilently("MapPresenter", "Did load ${students.size} students")
        callback(item)
    }
}
