/*
 * Holds helpers shared by the use cases. It provides one empty request value for use cases that
 * take no input and gives a use case its executors from the app container. It also maps app error
 * codes to WolaException, both here and in the reportErrorCode extension on Callback.
 */
package app.usecase

import app.core.AppComponent
import app.core2.AppExecutors
import app.core.callback.Callback
import app.di.AppContainer
import com.prinora.domain.exceptions.WolaException

object UseCaseInjector {
    /**
     * A single shared instance with no fields, passed by fetch in ParentsListUseCase and
     * TimelineNotificationsUseCase.
     */
    @JvmField
    val EMPTY_REQUEST_VALUES: RequestValues = object : RequestValues {}

    @JvmStatic
    fun <T : UseCase<*, *>> injectExecutor(target: T, dependencyInjector: AppComponent): T {
        // Both AppExecutors arguments are the same backgroundThread executor taken from the
        // container's executors.
        target.setAppExecutor(
            (dependencyInjector as AppContainer).provideAppExecutor2()
                .run { AppExecutors(backgroundThread, backgroundThread) })
        // Returning target lets the call wrap a freshly built use case in one expression.
        return target
    }

    /** The error a use case fails with for one of the app's error codes. */
    @JvmStatic
    fun getFailure(code: Int): Exception = WolaException(code)
}

/**
 * Fails the callback with the error of one of the app's error codes.
 */
fun Callback<*>.reportErrorCode(code: Int) = onError(WolaException(code))
