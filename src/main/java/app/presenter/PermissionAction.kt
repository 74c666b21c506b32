/*
 * Queued outcome of a location permission request: if granted, the map list is refreshed; if
 * refused, a message naming the person is shown with a ShowAddressAction attached.
 */
package app.presenter

import app.model.student.Person
import com.prinora.school.R

internal class PermissionAction(
    private val isEnabled: Boolean,
    private val mapPresenter: MapPresenter,
    private val person: Person
) : () -> Unit {
    override fun invoke() {
        if (isEnabled) {
            mapPresenter.view.refreshList()
        } else {
            mapPresenter.view.showMessage(
                mapPresenter.getFormattedString(R.string.permission_gps_reject, person.name),
                ShowAddressAction(mapPresenter)
            )
        }
    }
}
