/*
 * Hosts the splash screen, whose SplashPresenter is built from a large set of container use cases.
 * The presenter's delayed runnable is scheduled on resume and cancelled on pause. Failures reach
 * the view in two ways: showErrorWithAction tracks the exception and shows a non-cancellable retry
 * modal, and clearError shows a no-internet retry dialog. Both retry paths dismiss the dialog and
 * call the presenter's loadRoutes. Dialog clicks are routed through setListener using the same
 * string key the dialog was given.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.di.AppContainer
import app.dialog.ModalDialogFragment
import app.dialog.NoInternetRetryDialog
import com.prinora.school.navigator.contract.SplashNavigator
import app.presenter.BasePresenter
import app.presenter.SplashPresenter
import app.route.contracts.ErrorDialogView
import app.ui.binding.GuidelineBinding
import app.usecase.SchoolListUseCase
import com.prinora.school.R
import app.util.getErrorMessage

class SplashView : BaseFragment(), ErrorDialogView {
    override fun showErrorWithAction(exception: Exception, callback: () -> Unit) {
        val presenter = getPresenter() as SplashPresenter
        val tracker = presenter.tracker
        // The exception is tracked before any check, so it is recorded even when no dialog can be
        // shown because the context or fragment manager is null.
        tracker.trackException(exception)
        val context = context
        if (context != null) {
            val payload = getErrorMessage(exception, context)
            val fragmentManager = fragmentManager
            if (fragmentManager != null) {
                val dialog = ModalDialogFragment()
                val message = getString(R.string.error_modal_format, payload)
                val color = resources.getColor(R.color.warning)
                val actionText = getString(R.string.common_retry)
                val clickCallback = "FragmentError"
                dialog.setDialogArgs(R.drawable.ic_generic_warning, message, color, actionText, clickCallback)
                dialog.isCancelable = false
                // The key matches the clickCallback passed to the dialog; on click, the caller's
                // callback runs first and then routes are reloaded.
                setListener(clickCallback, { dialogFragment: ModalDialogFragment, _: String ->
                    dialogFragment.dismiss()
                    callback()
                    val presenterSub = getPresenter() as SplashPresenter
                    presenterSub.loadRoutes()
                })
                dialog.showIn(fragmentManager)
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding? {
        val binding = GuidelineBinding.inflate(inflater, container, false)
        return binding
    }

    override fun createPresenter(): BasePresenter<*, *> {
        val component = AppContainer.getInstance()
        val navigator = activity as SplashNavigator
        val schoolListUseCase = SchoolListUseCase(component.provideSettings(), component.provideUserController())
        component.injectDependencies(schoolListUseCase)
        return SplashPresenter(this, navigator, component.provideCheckIfIsLoggedUseCase(), schoolListUseCase, component.provideIsUsePasswordEnabledUseCase(), component.provideCheckDeviceUseCase(), component.createNetworkGateway(), component.provideCheckRouteIsConfiguredUseCase(), component.provideSetRouteSelectedUseCase(), component.provideRecentLoginValidityUseCase(), component.provideDeviceStatusUseCase(), component.provideSyncWorker(), component.provideGetUserUseCase())
    }

    override fun clearError() {
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            val dialogFragment = NoInternetRetryDialog()
            dialogFragment.setDialogArgs(name = "FragmentNoInternet")
            dialogFragment.isCancelable = false
            // This listener is registered under the same name given to the dialog, so the dialog's
            // click reloads routes; because the dialog cannot be cancelled, this click is the only
            // way to leave it.
            setListener("FragmentNoInternet", { dialog: ModalDialogFragment, _: String ->
                dialog.dismiss()
                val presenter = getPresenter() as SplashPresenter
                presenter.loadRoutes()
            })
            dialogFragment.show(fragmentManager, "")
        }
    }

    override fun onPause() {
        val presenter = getPresenter() as SplashPresenter
        presenter.handler.removeCallbacks(presenter.runnable)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val presenter = getPresenter() as SplashPresenter
        // Each resume posts the runnable with a full 2000 ms delay; if the screen pauses at 1500
        // ms, onPause removes it and the next resume waits another 2000 ms.
        presenter.navigationPending = true
        presenter.handler.postDelayed(presenter.runnable, 2000)
    }

    override fun getScreenName(): String = "SplashView"
}
