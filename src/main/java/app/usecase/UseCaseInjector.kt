package app.usecase

import app.core.AppComponent
import app.core2.AppExecutors
import app.di.AppContainer

object UseCaseInjector {
    @JvmField
    val EMPTY_REQUEST_VALUES: RequestValues = object : RequestValues {}

    @JvmStatic
    fun <T : UseCase<*, *>> injectExecutor(target: T, dependencyInjector: AppComponent): T {
        target.setAppExecutor(
            (dependencyInjector as AppContainer).provideAppExecutor2()
                .run { AppExecutors(backgroundThread, backgroundThread) })
        return target
    }
}
