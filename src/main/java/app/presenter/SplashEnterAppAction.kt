/*
 * Publishes an ENTER_APP tracking log, then asks whether password use is enabled and passes the
 * answer to the splash presenter's onPasswordEnabled.
 */
package app.presenter

import app.usecase.PublishTrackingLogUseCase.LogKind
import app.usecase.PublishTrackingLogUseCase

class SplashEnterAppAction(private val presenter: SplashPresenter) : () -> Unit {

    override fun invoke() {
        presenter.publishTrackingLogUseCase.publishLog(LogKind.ENTER_APP)
        presenter.isUsePasswordEnabledUseCase.run(null) { enabled -> presenter.onPasswordEnabled(enabled) }
    }
}
