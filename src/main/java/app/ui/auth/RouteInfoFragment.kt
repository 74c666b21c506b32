/*
 * Fragment that shows one route's details: its students, route id, the user's current stop, the
 * active and assigned supervisors, school arrival and departure times, and a numbered stop list.
 * onBindViews looks up every view and sets up the stop RecyclerView, so the lateinit fields must
 * be bound before any show method runs. createPresenter builds a RoutesPresenter from use cases
 * taken from AppContainer, and that presenter then drives the screen through the
 * RouteInfoViewContract methods. Clicks on the continue button, the students row and the bus line
 * row are sent back to the same presenter.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.di.AppContainer
import app.helper.DateHelper
import app.model.student.Route
import app.model.student.Student
import app.parent.ui.StopListAdapter
import app.presenter.BasePresenter
import app.presenter.RoutesPresenter
import app.route.contracts.RouteInfoViewContract
import app.usecase.GetRouteSelectedStatusUseCase
import app.usecase.RouteCountUseCase
import app.usecase.OnboardingShownUseCase
import com.prinora.school.R
import app.ui.binding.LargeScreenBinding
import app.util.hide
import app.util.show
import com.prinora.school.navigator.BaseNavigatorImpl

class RouteInfoFragment : BaseFragment(), RouteInfoViewContract {

    lateinit var mIvShadow: ImageView
    lateinit var mTvStudentsLineTitle: TextView
    lateinit var mTvStudentsLineBody: TextView

    lateinit var mLlStudents: LinearLayout
    lateinit var mRlBusLine: RelativeLayout
    lateinit var mRlMyBusStop: RelativeLayout
    lateinit var mBtnContinue: Button
    lateinit var mTvTitle: TextView
    lateinit var mTvMyBusStop: TextView
    lateinit var mTvBusLine: TextView
    lateinit var mTvActiveInstructorTitle: TextView
    lateinit var mTvActiveInstructorName: TextView
    lateinit var mTvAssignedInstructorNames: TextView
    lateinit var mTvArrivalSchool: TextView
    lateinit var mTvDepartureSchool: TextView

    lateinit var mIvClickStudentLine: AppCompatImageView
    lateinit var mIvClickBusLine: AppCompatImageView
    lateinit var mIvClickMyBusStop: AppCompatImageView

    lateinit var mRvStops: RecyclerView

    lateinit var mSelectStopAdapter: StopListAdapter

    override fun getScreenName(): String = "RouteInfoView"

    /**
     * The students title is always shown, and the row is clickable only when isAuthorized is true.
     * For students Ann and Bob the body reads "Ann\nBob". An empty list hides the row, clears the
     * text and hides the arrow.
     */
    override fun showStudents(students: List<Student>, isAuthorized: Boolean) {
        mTvStudentsLineTitle.show()

        mLlStudents.isClickable = isAuthorized
        if (students.isNotEmpty()) {
            mLlStudents.show()
            mTvStudentsLineBody.text = students.map { it.name }.joinToString("\n")
            mIvClickStudentLine.isVisible = isAuthorized
        } else {
            mLlStudents.hide()
            mTvStudentsLineBody.text = ""
            mIvClickStudentLine.hide()
        }
    }

    override fun showRoute(route: Route, isOnBoardingShown: Boolean) {
        // When onboarding has not been shown, the stop row is hidden and its text is left
        // unchanged.
        if (isOnBoardingShown) {
            // A null current slot or a null address leaves the text empty.
            mTvMyBusStop.text = route.currentSlot()?.address.orEmpty()
        } else {
            mRlMyBusStop.hide()
        }


        mTvBusLine.text = route.routeId

        // The title and the name share one visibility, so both are shown only when findStop
        // returns a stop.
        val activeInstructorVisibility = if (route.findStop() != null) View.VISIBLE else View.GONE
        mTvActiveInstructorName.text = route.findStop()?.name.orEmpty()
        mTvActiveInstructorTitle.visibility = activeInstructorVisibility
        mTvActiveInstructorName.visibility = activeInstructorVisibility

        val instructorFromRoutes = route.supervisorList.map { it.name }

        // Blank names are dropped and the rest are sorted alphabetically, so the output does not
        // depend on the order of supervisorList.
        val instructorNames = instructorFromRoutes
            .filter { it.isNotEmpty() }
            .sorted()

        // No names gives empty text, and exactly one name uses the single-name format.
        mTvAssignedInstructorNames.text = if (instructorNames.isEmpty()) "" else
            if (instructorNames.size == 1) {
                getString(R.string.route_format_assigned_single, instructorNames[0])
            } else {

                // The sentence is built from the end. The last two names go through the join_end
                // format. Each earlier name is then placed in front through join_comma, wrapping
                // the text built so far. For A, B, C, D this gives join_comma(A, join_comma(B,
                // join_end(C, D))).
                val builder = StringBuilder(
                    getString(
                        R.string.route_format_assigned_join_end,
                        instructorNames[instructorNames.size - 2],
                        instructorNames[instructorNames.size - 1]
                    )
                )

                // With exactly two names the range 1 downTo 0 becomes -1 downTo 0, which is empty,
                // so only the join_end text is used.
                for (i in instructorNames.size - 3 downTo 0) {
                    val previousValue = builder.toString()
                    builder.replace(
                        0, builder.length, getString(
                            R.string.route_format_assigned_join_comma,
                            instructorNames[i], previousValue
                        )
                    )
                }
                builder.toString()
            }

        // Arrival at school is taken from the end of startWindow, and departure from the start of
        // endWindow. A null window passes null to the helper.
        val arrivalTime = route.startWindow?.last
        mTvArrivalSchool.text = DateHelper.getHourAmPmOrEmpty(arrivalTime)

        val departureTime = route.endWindow?.first
        mTvDepartureSchool.text = DateHelper.getHourAmPmOrEmpty(departureTime)

        // The adapter receives the route's numbered stops on every showRoute call.
        mSelectStopAdapter.setStops(route.numberedStops)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): ViewBinding = LargeScreenBinding.inflate(inflater, container, false)


    override fun setupHeader() {
        mTvTitle.text = getString(R.string.route_title_information)
        // The stop row is made non-clickable and its arrow is hidden. setupListeners does the same
        // again.
        mRlMyBusStop.isClickable = false
        mIvClickMyBusStop.hide()
    }

    override fun onBindViews(view: View) {
        mIvShadow = view.findViewById(R.id.ivShadow)

        val routeInfoContainer: LinearLayout = view.findViewById(R.id.llRouteInfoContainer)

        mLlStudents = view.findViewById(R.id.llStudents)
        mTvStudentsLineTitle = view.findViewById(R.id.tvStudentsLineTitle)
        mTvStudentsLineBody = view.findViewById(R.id.tvStudentsLineBody)
        mRlBusLine = view.findViewById(R.id.rlBusLine)
        mRlMyBusStop = view.findViewById(R.id.rlMyBusStop)
        mBtnContinue = view.findViewById(R.id.btnContinue)
        mTvTitle = view.findViewById(R.id.tvTitle)
        mTvMyBusStop = view.findViewById(R.id.tvMyBusStop)
        mTvBusLine = view.findViewById(R.id.tvBusLine)
        val busStopsTitle: TextView = view.findViewById(R.id.tvBusStopsTitle)
        mTvActiveInstructorTitle = view.findViewById(R.id.tvActiveInstructorTitle)
        mTvActiveInstructorName = view.findViewById(R.id.tvActiveInstructorName)
        val assignedInstructorTitle: TextView = view.findViewById(R.id.tvAssignedInstructorTitle)
        mTvAssignedInstructorNames = view.findViewById(R.id.tvAssignedInstructorNames)
        mTvArrivalSchool = view.findViewById(R.id.tvArrivalSchool)
        mTvDepartureSchool = view.findViewById(R.id.tvDepartureSchool)

        mIvClickStudentLine = view.findViewById(R.id.ivClickStudentLine)
        mIvClickBusLine = view.findViewById(R.id.ivClickBusLine)
        mIvClickMyBusStop = view.findViewById(R.id.ivClickMyBusStop)

        mRvStops = view.findViewById(R.id.rvStops)

        // Create the stops adapter, set layout manager and disable item animations
        mSelectStopAdapter = StopListAdapter()
        // Nested scrolling is turned off, so the stop list does not take part in nested scrolling
        // with an outer scrolling parent.
        mRvStops.isNestedScrollingEnabled = false
        mRvStops.adapter = mSelectStopAdapter
        mRvStops.layoutManager = LinearLayoutManager(requireContext())
        // With no item animator, changes from setStops are applied without change animations.
        mRvStops.itemAnimator = null
    }

    override fun createPresenter(): BasePresenter<*, *> {
        val appContainer = AppContainer.getInstance()
        // This cast throws if the hosting activity is not a BaseNavigatorImpl.
        val navigator = activity as BaseNavigatorImpl

        val getRouteSelectedStatus =
            GetRouteSelectedStatusUseCase(appContainer.provideRouteController())

                appContainer.injectDependencies(getRouteSelectedStatus)

        val checkUserCannotChangeRouteStatusUseCase =
            appContainer.provideCheckUserCannotChangeRouteUseCase()

        // Only the two use cases built here get an executor set in this method. The others come
        // from the container as they are provided.
        val getIsOnboardingShown =
            OnboardingShownUseCase(appContainer.provideUserController())
                .also { it.setAppExecutor(appContainer.provideAppExecutor()) }

        val havePendingNotifications = appContainer.provideHavePendingNotificationsUseCase()

        val routeRepository = appContainer.provideRouteRepository()

        val routeCountUseCase = RouteCountUseCase(appContainer.provideRouteController())
            .also { it.setAppExecutor(appContainer.provideAppExecutor()) }

        val getLocalStudentsUseCase = appContainer.provideGetLocalStudentsUseCase()

        val getRoutesUseCase = appContainer.provideGetRoutesUseCase()


        // The arguments are positional, so their order must match RoutesPresenter's constructor.
        return RoutesPresenter(this, navigator,
            getRouteSelectedStatus, checkUserCannotChangeRouteStatusUseCase,
            getIsOnboardingShown, havePendingNotifications,
            routeRepository, routeCountUseCase, getLocalStudentsUseCase, getRoutesUseCase)
    }

    override fun setupListeners() {
        // The cast holds because createPresenter always returns a RoutesPresenter.
        mBtnContinue.setClickAction {
            (presenter as RoutesPresenter).handleRouteSelectedStatus()
        }
        mLlStudents.setClickAction {
            (presenter as RoutesPresenter).parentsNavigator?.openParentAbsences()
        }

        mRlMyBusStop.isClickable = false
        mIvClickMyBusStop.hide()

    }

    override fun showShadow() {
        mIvShadow.show()
    }

    override fun showNoRouteState() {
        // With no route, the title switches to the info label and the continue button is hidden.
        mTvTitle.text = getString(R.string.info_label_route)
        mBtnContinue.hide()
    }

    /**
     * The arrow is shown and the row becomes clickable. Each call installs a new click action that
     * replaces the one before it.
     */
    override fun enableBusLine() {
        mIvClickBusLine.show()
        mRlBusLine.isClickable = true
        mRlBusLine.setClickAction {
            val presenter = presenter as RoutesPresenter
            // The use case runs only when parentsNavigator is present, and its result is passed to
            // handleUserCannotChangeRoute.
            if (presenter.parentsNavigator != null) {
                presenter.checkUserCannotChangeRouteUseCase.run(null) {
                    presenter.handleUserCannotChangeRoute(it)
                }
            }
        }
    }
}
