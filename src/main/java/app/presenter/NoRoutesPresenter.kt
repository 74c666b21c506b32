package app.presenter

import app.route.contracts.SuccessHelpView
import com.prinora.school.navigator.contract.SelectRouteNavigator
import app.usecase.UseCaseInjector
import app.usecase.SchoolStatusUseCase

class NoRoutesPresenter(view: SuccessHelpView, navigator: SelectRouteNavigator, private val notifySchoolUserHasNoRoutesUseCase: SchoolStatusUseCase) : BasePresenter<SuccessHelpView, SelectRouteNavigator>(view, navigator) {

    /**
     * The no-routes screen is shown first, then the school is notified, and the result goes to
     * NoRoutesReportCallback.
     */
    override fun bindView() {
        navigator.showBackButton()
        notifySchoolUserHasNoRoutesUseCase.run(UseCaseInjector.EMPTY_REQUEST_VALUES,
                NoRoutesReportCallback(this))
    }
}
