/*
 * Lists absences in a vertical RecyclerView driven by a StudentsPresenter. Tapping a row passes
 * that row's item to the presenter's navigator to open the student's absences. A bottom spacing
 * decoration separates the rows. The presenter reaches the adapter through getSummary, which needs
 * the views to be bound first.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.di.AppContainer
import app.helper.BottomSpacingDecoration
import com.prinora.school.navigator.contract.ParentNavigator
import app.parent.ui.AbsenceListAdapter
import app.presenter.BasePresenter
import app.presenter.StudentsPresenter
import app.route.contracts.RouteSummaryView
import app.ui.binding.ParentAbsencesBinding
import com.prinora.school.R

class ParentAbsencesFragment : BaseFragment(), RouteSummaryView {

    lateinit var mRvParentAbsences : RecyclerView

    override fun getSummary(): AbsenceListAdapter {
        // This cast holds only while the adapter set in onBindViews is in place, and the lateinit
        // field throws if it is read before binding.
        return mRvParentAbsences.adapter as AbsenceListAdapter
    }

    override fun getScreenName(): String {
        return "ParentAbsencesView"
    }

    override fun setupListeners() {
    }

    override fun onBindViews(view: View) {
        mRvParentAbsences = view.findViewById(R.id.rvAbsences)
        mRvParentAbsences.layoutManager = LinearLayoutManager(requireContext())
        // The click lambda runs at tap time, so it reads the presenter then and casts it to
        // StudentsPresenter, the type createPresenter returns.
        mRvParentAbsences.adapter = AbsenceListAdapter {
            (presenter as StudentsPresenter)
                .navigator
                .openStudentAbsences(it)
        }
        // The spacing comes from the information_first_item_separation dimension, converted to
        // whole pixels.
        mRvParentAbsences.addItemDecoration(BottomSpacingDecoration(
            resources.getDimensionPixelSize(
                R.dimen.information_first_item_separation)
        ))
    }

    override fun createPresenter(): BasePresenter<*, *> {
        val appComponent = AppContainer.getInstance()
        // The host activity must implement ParentNavigator, or this cast throws
        // ClassCastException.
        val navigator = activity as ParentNavigator
        // The qualified this passes the fragment itself as the presenter's view.
        return StudentsPresenter(this@ParentAbsencesFragment, navigator,
            appComponent.provideGetLocalStudentsUseCase(),
            appComponent.provideRouteRepository(),
            appComponent.provideHavePendingNotificationsUseCase())
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ViewBinding {
        return ParentAbsencesBinding.inflate(inflater, parent, false)
    }
}
