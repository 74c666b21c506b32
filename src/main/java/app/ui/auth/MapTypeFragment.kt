/*
 * Lets the user pick a standard, satellite or hybrid map, save the choice, and reach a
 * build-version and debug path by tapping the title. createBinding inflates the layout and checks
 * every required view. onBindViews keeps the views that the listeners and callbacks use. The
 * MainPresenter built in createPresenter holds the selection. A row click makes the presenter show
 * that type and stores its value in currentMapType. Save passes that value to the save use case
 * and goes back. The presenter calls the show...Selected methods to move the check mark.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import app.util.openDebugMenu
import app.usecase.MapTypeUseCase
import app.usecase.SetUserMapTypeUseCase
import app.di.AppContainer
import app.route.contracts.MapTypeView
import app.ui.binding.ScrollFormBinding
import app.presenter.BasePresenter
import app.presenter.MainPresenter
import com.prinora.school.R
import com.prinora.school.WolaSchoolApplication
import com.prinora.school.navigator.BaseNavigatorImpl
import com.prinora.school.navigator.contract.ScreenNavigator

class MapTypeFragment: BaseFragment(), MapTypeView {

    /**
     * Check marks for the three options; after any show...Selected call, exactly one of them is
     * visible.
     */
    lateinit var mIvStandard: AppCompatImageView
    lateinit var mIvSatellite: AppCompatImageView
    lateinit var mIvHybrid: AppCompatImageView
    /**
     * Tappable rows for the options; their listeners change the presenter's selection.
     */
    lateinit var mLlMapStandard: LinearLayout
    lateinit var mLlMapSatellite: LinearLayout
    lateinit var mLlMapHybrid: LinearLayout
    lateinit var mBtnSave: Button
    lateinit var mTvTitle: TextView
    lateinit var mTvBuildVersion: TextView

    override fun createBinding(
            inflater: LayoutInflater,
            container: ViewGroup?
    ): ViewBinding {
        val view = inflater.inflate(R.layout.view_map_type, container, false)
        // id reported when the matching view is missing from the layout
        var missingId = R.id.btnSave
        // missingId is updated before each lookup, so the exception names the first absent view in
        // this order (btnSave through tvTitle). For example, a layout missing sFiller fails with
        // the resource name of sFiller, even if tvTitle is also absent.
        val btnSave = view.findViewById<Button>(R.id.btnSave)
        if (btnSave != null) {
            missingId = R.id.ivHybrid
            val ivHybrid = view.findViewById<AppCompatImageView>(R.id.ivHybrid)
            if (ivHybrid != null) {
                missingId = R.id.ivSatellite
                val ivSatellite = view.findViewById<AppCompatImageView>(R.id.ivSatellite)
                if (ivSatellite != null) {
                    missingId = R.id.ivShadow
                    val ivShadow = view.findViewById<ImageView>(R.id.ivShadow)
                    if (ivShadow != null) {
                        missingId = R.id.ivStandard
                        val ivStandard = view.findViewById<AppCompatImageView>(R.id.ivStandard)
                        if (ivStandard != null) {
                            missingId = R.id.llMapHybrid
                            val llMapHybrid = view.findViewById<LinearLayout>(R.id.llMapHybrid)
                            if (llMapHybrid != null) {
                                missingId = R.id.llMapSatellite
                                val llMapSatellite = view.findViewById<LinearLayout>(R.id.llMapSatellite)
                                if (llMapSatellite != null) {
                                    missingId = R.id.llMapStandard
                                    val llMapStandard = view.findViewById<LinearLayout>(R.id.llMapStandard)
                                    if (llMapStandard != null) {
                                        missingId = R.id.sFiller
                                        val sFiller = view.findViewById<Space>(R.id.sFiller)
                                        if (sFiller != null) {
                                            missingId = R.id.svContent
                                            val svContent = view.findViewById<NestedScrollView>(R.id.svContent)
                                            if (svContent != null) {
                                                missingId = R.id.tvBuildVersion
                                                val tvBuildVersion = view.findViewById<TextView>(R.id.tvBuildVersion)
                                                if (tvBuildVersion != null) {
                                                    missingId = R.id.tvTitle
                                                    val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
                                                    if (tvTitle != null) {
                                                        // ivShadow, sFiller and svContent are never read
                                                        // back by this fragment, but they are still required
                                                        // here, so removing them from the layout makes this
                                                        // method throw.
                                                        return ScrollFormBinding(view as ConstraintLayout, btnSave,
                                                                ivHybrid, ivSatellite, ivShadow, ivStandard,
                                                                llMapHybrid, llMapSatellite, llMapStandard,
                                                                sFiller, svContent, tvBuildVersion, tvTitle)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the numeric id is turned into its resource
        // name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViews(view: View) {
        with(view) {
            mIvStandard = findViewById(R.id.ivStandard)
            mIvSatellite = findViewById(R.id.ivSatellite)
            mIvHybrid = findViewById(R.id.ivHybrid)

            mLlMapStandard = findViewById(R.id.llMapStandard)
            mLlMapSatellite = findViewById(R.id.llMapSatellite)
            mLlMapHybrid = findViewById(R.id.llMapHybrid)

            mBtnSave = findViewById(R.id.btnSave)

            mTvTitle = findViewById(R.id.tvTitle)
            mTvBuildVersion = findViewById(R.id.tvBuildVersion)
        }
    }

    override fun setupListeners() {
        mLlMapStandard.setClickAction {
            (presenter as MainPresenter).apply {
                // The presenter shows the type before currentMapType records it. Nothing here
                // calls the save use case; that happens only when Save is pressed.
                showMapType(MainPresenter.MapType.STANDARD)
                currentMapType = MainPresenter.MapType.STANDARD.value
            }
        }

        mLlMapSatellite.setClickAction {
            (presenter as MainPresenter).apply {
                showMapType(MainPresenter.MapType.SATELLITE)
                currentMapType = MainPresenter.MapType.SATELLITE.value
            }
        }

        mLlMapHybrid.setClickAction {
            (presenter as MainPresenter).apply {
                showMapType(MainPresenter.MapType.HYBRID)
                currentMapType = MainPresenter.MapType.HYBRID.value
            }
        }

        mBtnSave.setClickAction {
            (presenter as MainPresenter).apply {
                // Saves whatever value currentMapType holds, either from the last row click or as
                // the presenter set it. The screen is then left through the navigator.
                saveMapTypeUseCase.run(SetUserMapTypeUseCase.UserMapTypeParams(currentMapType), null)
                navigator.onBackPressed()
            }
        }

        mTvTitle.setClickAction {
            (presenter as MainPresenter).apply {
                // tapCount is incremented before the check, so taps one to five do nothing and the
                // sixth is the first to pass. From then on, every tap shows the build version
                // again and, for staff users, reassigns the application debug flag from
                // debugEnabled.
                if (++tapCount > 5) {
                    view.showBuildVersion()
                    if (isStaffUser) {
                        WolaSchoolApplication.debugEnabled = !debugEnabled
                    }
                }
                // This is not an else branch: from the 21st tap on, each tap runs the block above
                // and also opens the debug menu. The navigator must be a BaseNavigatorImpl, or the
                // cast throws.
                if (tapCount > 20) {
                    (navigator as BaseNavigatorImpl).openDebugMenu()
                }
            }
        }
    }

    override fun createPresenter(): BasePresenter<*, *> {
        val appContainer = AppContainer.getInstance()
        // The save use case gets the app executor set directly, while MapTypeUseCase goes through
        // injectDependencies. The hosting activity must implement ScreenNavigator for the cast to
        // succeed.
        return MainPresenter(
                this,
                activity as ScreenNavigator,
                SetUserMapTypeUseCase(appContainer.provideUserController())
                        .also { it.setAppExecutor(appContainer.provideAppExecutor()) },
                MapTypeUseCase(appContainer.provideUserController())
                        .also { appContainer.injectDependencies(it) },
                appContainer.provideHavePendingNotificationsUseCase(),
                appContainer.provideRouteRepository(),
                appContainer.provideGetUserUseCase()
        )
    }

    /**
     * Each of the three selection methods shows one check mark and hides the other two, so the
     * states exclude each other.
     */
    override fun showStandardSelected() {
        mIvStandard.visibility = View.VISIBLE
        mIvSatellite.visibility = View.GONE
        mIvHybrid.visibility = View.GONE
    }

    override fun showSatelliteSelected() {
        mIvStandard.visibility = View.GONE
        mIvSatellite.visibility = View.VISIBLE
        mIvHybrid.visibility = View.GONE
    }

    override fun showHybridSelected() {
        mIvStandard.visibility = View.GONE
        mIvSatellite.visibility = View.GONE
        mIvHybrid.visibility = View.VISIBLE
    }

    /**
     * Reached through the title-tap handler. It sets a fixed version string on every call rather
     * than reading one at runtime.
     */
    override fun showBuildVersion() {
        mTvBuildVersion.visibility = View.VISIBLE
        mTvBuildVersion.text = "1.5.0 (85)"
    }

    override fun getScreenName(): String = "MapTypeView"

}
