/*
 * Shows notifications in a vertical RecyclerView driven by a NotificationsPresenter. onBindViews
 * creates the list and its adapter. The presenter reaches that adapter through
 * getNotificationsAdapter, so the call works only after the views are bound. The presenter gets
 * the host activity as its navigator, plus three use cases that are either built here or fetched
 * from the app container.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.di.AppContainer
import com.prinora.school.navigator.contract.NotificationsNavigator
import app.parent.ui.NotificationListAdapter
import app.presenter.BasePresenter
import app.presenter.NotificationsPresenter
import app.route.contracts.NotificationsView
import app.ui.binding.NotificationsInfoBinding
import app.usecase.ParentsListUseCase
import app.usecase.RemovePendingNotificationsUseCase
import com.prinora.school.R

class NotificationsFragment : BaseFragment(), NotificationsView {

    lateinit var mRvNotifications: RecyclerView

    override fun getNotificationsAdapter(): NotificationListAdapter {
        // This cast throws if the adapter set in onBindViews is replaced by another type, and the
        // lateinit field throws if it is read before binding.
        return mRvNotifications.adapter as NotificationListAdapter
    }

    override fun getScreenName(): String {
        return "NotificationsView"
    }

    override fun setupListeners() {
    }

    override fun onBindViews(view: View) {
        mRvNotifications = view.findViewById(R.id.rvNotifications)
        mRvNotifications.layoutManager = LinearLayoutManager(requireContext())
        mRvNotifications.adapter = NotificationListAdapter()
    }

    override fun createPresenter(): BasePresenter<*, *> {
        val appComponent = AppContainer.getInstance()
        // The activity must implement NotificationsNavigator, or this cast throws.
        val navigator = activity as NotificationsNavigator
        // ParentsListUseCase gets its dependencies through the container's injectDependencies,
        // while the removal use case only receives the app executor. Each is set up inside let, so
        // the set-up instance is what the presenter receives.
        return NotificationsPresenter(
            this, navigator,
            ParentsListUseCase(appComponent.provideSchoolController(), appComponent.provideUserController()).let { useCase ->
                appComponent.injectDependencies(useCase)
                useCase
            },
            RemovePendingNotificationsUseCase(appComponent.provideRouteController())
                .let { useCase ->
                    useCase.setAppExecutor(appComponent.provideAppExecutor())
                    useCase
                },
            appComponent.provideHavePendingNotificationsUseCase()
        )
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ViewBinding {
        return NotificationsInfoBinding.inflate(inflater, parent, false)
    }
}
