/*
 * Shows a title-only screen backed by a NoRoutesPresenter. createPresenter builds a
 * SchoolStatusUseCase over the container's settings, has the container inject its dependencies,
 * and passes it to the presenter along with the host activity as a SelectRouteNavigator.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.di.AppContainer
import app.presenter.NoRoutesPresenter
import app.route.contracts.SuccessHelpView
import app.ui.binding.SingleTextBinding
import app.usecase.SchoolStatusUseCase
import com.prinora.school.R
import com.prinora.school.navigator.contract.SelectRouteNavigator

class SuccessHelpFragment : BaseFragment(),
        SuccessHelpView {

    override fun createPresenter(): NoRoutesPresenter {
        val schoolApp = AppContainer.getInstance()
        val navigator = activity as SelectRouteNavigator
        val repository = schoolApp.provideSettings()
        val schoolStatusUseCase = SchoolStatusUseCase(repository)
        // Injection runs before the use case is passed on, so the presenter receives it after
        // injectDependencies has finished.
        schoolApp.injectDependencies(schoolStatusUseCase)
        return NoRoutesPresenter(
                view = this,
                navigator = navigator,
                notifySchoolUserHasNoRoutesUseCase = schoolStatusUseCase)
    }

    // inflates the layout and fails when the title is missing
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        // The root must be a ConstraintLayout or the cast below throws ClassCastException; an
        // absent tvTitle instead raises the NullPointerException naming its resource.
        val view = inflater.inflate(R.layout.view_success_help, container, false)
        val title = view.findViewById<AppCompatTextView>(R.id.tvTitle)
        if (title == null) {
            val resourceName = view.resources.getResourceName(R.id.tvTitle)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        return SingleTextBinding(view as ConstraintLayout, title)
    }

    override fun getScreenName(): String = "SuccessHelpViewImpl"
}
