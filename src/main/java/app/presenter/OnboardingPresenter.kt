/*
 * Copies the stored settings into the view on binding, then records that onboarding was shown.
 */
package app.presenter

import com.prinora.school.navigator.contract.OnboardingNavigator
import app.route.contracts.RouteSettingsView
import app.usecase.MarkOnboardingShownUseCase

class OnboardingPresenter(view: RouteSettingsView, navigator: OnboardingNavigator,
                          private val setOnboardingShowedUseCase: MarkOnboardingShownUseCase) : BasePresenter<RouteSettingsView, OnboardingNavigator>(view, navigator) {

    override fun bindView() {
        // Settings are read once, and page size, filter mode and sort mode are pushed back into
        // the view in that order.
        val settings = view.getSettings()
        view.setPageSize(settings.pageSize)
        view.setFilterMode(settings.filterMode)
        view.setSortMode(settings.sortMode)
        // Runs with null input and a null callback, so no result is handled here.
        setOnboardingShowedUseCase.run(null, null)
    }
}
