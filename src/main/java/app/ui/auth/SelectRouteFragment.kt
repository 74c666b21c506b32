/*
 * Shows a list of bus routes to choose from, with a continue button and an empty state that offers
 * route search. createBinding inflates the layout and builds a binding from three required views,
 * while onBindViews looks up the rest into lateinit fields that setupListeners then uses. The
 * presenter, built in onCreate from the app container, drives the screen through the view methods
 * here: the adapter, title, shadow, button state and empty state. Continue confirms the selected
 * route through the presenter, and the help button opens route search through the presenter's
 * navigator.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.AppContainer
import app.parent.ui.BusRouteAdapter
import app.presenter.SelectRoutePresenter
import app.route.contracts.SelectRouteView
import app.ui.binding.FrameImageLabelBinding
import app.usecase.GetCurrentUserUseCase
import app.usecase.GetSchoolsUseCase
import app.usecase.OnboardingShownUseCase
import app.usecase.SchoolListUseCase
import app.usecase.SchoolStatusUseCase
import app.usecase.GetPendingNotificationsUseCase
import com.prinora.school.navigator.contract.SelectRouteNavigator
import com.prinora.school.R

class SelectRouteFragment
    : BaseFragment(), SelectRouteView {
    // The base class also uses this as the fragment tag and the tracked screen name.
    override fun getScreenName(): String = "SelectRouteView"

    // These fields are assigned in onBindViews, so using them before onCreateView throws.
    lateinit var mIvShadow: ImageView
    lateinit var mBtnContinue: Button
    lateinit var mRvRoutes: RecyclerView
    lateinit var mTvTitle: TextView
    lateinit var mTvEmptyRoutes: TextView
    lateinit var mBtnHelpEmptyRoutes: Button

    override fun setRoutes(adapter: BusRouteAdapter) {
        // A new LinearLayoutManager is installed on each call along with the adapter.
        mRvRoutes.layoutManager = LinearLayoutManager(context)
        mRvRoutes.adapter = adapter
    }

    override fun enableContinue() {
        // Only ever enables the button. It starts disabled when lock_continue is true.
        mBtnContinue.isEnabled = true
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FrameImageLabelBinding {
        val baseInflater = inflater.inflate(
            R.layout.view_select_route,
            container,
            false
        )
        // missingId follows the lookup in progress, so a failure names the first absent view. For
        // example, if flContent is found and ivShadow is absent, the message names ivShadow.
        var missingId = R.id.flContent
        val frame = baseInflater.findViewById<FrameLayout>(R.id.flContent)
        if (frame != null) {
            missingId = R.id.ivShadow
            val shadow = baseInflater.findViewById<ImageView>(R.id.ivShadow)
            if (shadow != null) {
                missingId = R.id.tvTitle
                val tvLabel = baseInflater.findViewById<TextView>(R.id.tvTitle)
                if (tvLabel != null) {
                    // The layout root must be a ConstraintLayout. The button, the list and the
                    // empty-state views are not in this binding; onBindViews finds them.
                    val binding = FrameImageLabelBinding(
                        baseInflater as ConstraintLayout,
                        frame,
                        shadow,
                        tvLabel
                    )
                    return binding
                }
            }
        }
        val resourceName = baseInflater.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViews(view: View) {
        mIvShadow = view.findViewById(R.id.ivShadow)
        mBtnContinue = view.findViewById(R.id.btnContinue)
        mRvRoutes = view.findViewById(R.id.rvRoutes)
        mTvTitle = view.findViewById(R.id.tvTitle)
        mTvEmptyRoutes = view.findViewById(R.id.tvEmptyRoutes)
        mBtnHelpEmptyRoutes = view.findViewById(R.id.btnHelpEmptyRoutes)
        // The arguments must exist and hold a Boolean under lock_continue, or this throws. When
        // the value is true, continue stays disabled until enableContinue.
        if (arguments!!.get("lock_continue") as Boolean) {
            mBtnContinue.isEnabled = false
        }
        mRvRoutes.isNestedScrollingEnabled = false
    }

    // Runs from onCreate, so the activity must already be attached and implement
    // SelectRouteNavigator. The use cases built with also share one app executor, and the rest
    // come from provide methods or injectDependencies.
    override fun createPresenter(): SelectRoutePresenter = AppContainer.getInstance().run {
        val executor = provideAppExecutor()
        SelectRoutePresenter(this@SelectRouteFragment, activity as SelectRouteNavigator,
            injectDependencies(SchoolListUseCase(provideSettings(), provideUserController())),
            provideSetRouteSelectedUseCase(),
            GetCurrentUserUseCase(provideRouteController()).also { it.setAppExecutor(executor) },
            GetPendingNotificationsUseCase(provideRouteController()).also { it.setAppExecutor(executor) },
            provideCheckDeviceUseCase(),
            createNetworkGateway(),
            provideCheckRouteIsConfiguredUseCase(),
            OnboardingShownUseCase(provideUserController()).also { it.setAppExecutor(executor) },
            provideHavePendingNotificationsUseCase(),
            provideRouteRepository(),
            provideGetUserUseCase(),
            GetSchoolsUseCase(provideSettings()).also { it.setAppExecutor(executor) },
            injectDependencies(SchoolStatusUseCase(provideSettings())))
    }

    // Runs from onViewCreated after onBindViews, so both buttons are assigned. Their actions run
    // as tasks on the presenter's queue.
    override fun setupListeners() {
        mBtnContinue.setClickAction {
            getPresenter<SelectRoutePresenter>().confirmSelectedRoute()
        }
        mBtnHelpEmptyRoutes.setClickAction {
            getPresenter<SelectRoutePresenter>().navigator.showRouteSearch()
        }
    }

    override fun showShadow() {
        mIvShadow.visibility = View.VISIBLE
    }

    override fun setTitle(title: String) {
        mTvTitle.text = title
    }

    override fun hideContinueButton() {
        mBtnContinue.visibility = View.GONE
    }

    // Replaces the list and the continue button with the message and the help button. Nothing in
    // this class reverses it.
    override fun showEmptyState(message: String) {
        mRvRoutes.visibility = View.GONE
        mBtnContinue.visibility = View.GONE
        mTvEmptyRoutes.visibility = View.VISIBLE
        mTvEmptyRoutes.text = message
        mBtnHelpEmptyRoutes.visibility = View.VISIBLE
    }
}
