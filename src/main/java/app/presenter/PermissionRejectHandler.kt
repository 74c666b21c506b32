/*
 * Reacts to a denied location permission by offering the settings screen.
 */
package app.presenter

import app.model.student.Person
import app.route.contracts.RouteScreenView
import com.prinora.school.R

class PermissionRejectHandler(private val presenter: MapPresenter) : @ParameterName("user") (Person) -> Unit {

    /**
     * The message is formatted with the user's name. The presenter's view is cast to
     * RouteScreenView, and ResumeAction handles the settings choice.
     */
    override fun invoke(user: Person) {
        (presenter.view as RouteScreenView)
                .showConfirm(
                        presenter.getFormattedString(R.string.permission_location_reject, user.name),
                        R.string.common_settings,
                        ResumeAction(presenter))
    }
}
