/*
 * Action that makes the map presenter fetch remote students.
 */
package app.presenter

class MapLoadAction(private val presenter: MapPresenter) : () -> Unit {
    override fun invoke() {
        presenter.fetchRemoteStudents()
    }
}
