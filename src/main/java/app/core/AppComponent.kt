/*
 * Builds the app's use cases from shared services that a subclass supplies through the abstract
 * provide methods. Each concrete provider calls those abstract providers, passes the results to a
 * use case's constructor, then sets the use case's appExecutor and, through injectDependencies,
 * its tracker as well. Some use cases take the tracker as a constructor argument instead and get
 * only the executor set afterwards. Two providers cast the component to AppContainer to call
 * createRemoteService, so the concrete subclass must also be an AppContainer.
 */
package app.core

import app.counter.EventBus
import app.counter.EventMarker
import app.core.subscriber.FirebaseController
import app.core.subscriber.Marker2
import app.core.subscriber.RouteController
import app.core.subscriber.SubscriberTag
import app.core2.AnalyticsEvents
import app.core2.AppExecutors
import app.data.AppContextHolder
import app.data.DeviceStatusProvider
import app.data.SchoolLocationRepository
import app.di.AppContainer
import app.location.LastLocationFetcher
import app.net.Md5Hasher
import app.notification.NotificationHandler
import app.usecase.RouteMessageUseCase
import app.usecase.CheckLoggedInUseCase
import app.usecase.CheckLastSeenBoardMessagesUseCase
import app.usecase.NotificationConfiguredUseCase
import app.usecase.CheckRouteActiveUseCase
import app.usecase.CheckUserCannotChangeRouteUseCase
import app.usecase.EmailCheckUseCase
import app.usecase.EmailVerificationUseCase
import app.usecase.GetLocalStudentsUseCase
import app.usecase.GetUserUseCase
import app.usecase.HasRoutesUseCase
import app.usecase.RecentLoginValidityUseCase
import app.usecase.IsLoggedInUseCase
import app.usecase.MonitorRouteUseCase
import app.usecase.PublishTrackingLogUseCase
import app.usecase.RefreshLastNotificationUseCase
import app.usecase.ResetUserOnLoginUseCase
import app.usecase.RouteLoadUseCase
import app.usecase.SelectRouteUseCase
import app.usecase.SubscribeMessagesUseCase
import app.usecase.TrackingLogsUseCase
import app.usecase.UseCase

abstract class AppComponent {
    /**
     * Fully qualified because the imported Marker2 is app.core.subscriber.Marker2, a different
     * type, which provideUserController returns.
     */
    abstract fun provideSharedPreferencesHelper() : app.counter.Marker2

    abstract fun provideTracker(): AnalyticsEvents

    abstract fun provideUserController() : Marker2

    abstract fun provideAppExecutor() : AppExecutors

    abstract fun provideMd5Hasher(): Md5Hasher

    abstract fun provideEncryptionHelper(): EventBus

    abstract fun provideFirebaseController(): FirebaseController

    abstract fun provideStudentController(): SubscriberTag

    abstract fun provideStudentRepository(): EventMarker

    abstract fun provideRouteController(): RouteController

    abstract fun provideSettings(): SchoolLocationRepository

    /**
     * Both use cases get their executor and tracker through injectDependencies.
     */
    fun provideSubscribeMessagesUseCase(): SubscribeMessagesUseCase = injectDependencies(SubscribeMessagesUseCase(provideFirebaseController(),
            provideRouteController(), provideSharedPreferencesHelper()))
    fun provideMonitorRouteUseCase(): MonitorRouteUseCase = injectDependencies(MonitorRouteUseCase(provideFirebaseController(), provideRouteController()))


    /**
     * Sets appExecutor and tracker, which every UseCase carries, and returns the same instance
     * typed as U, so a provider can wrap a constructor call and keep the concrete type.
     */
    fun <U:UseCase<*,*>> injectDependencies(r: U) : U = r.also {
        it.appExecutor = provideAppExecutor()
        it.tracker = provideTracker()
    }

    /**
     * The tracker goes into the constructor here, so only appExecutor is set afterwards rather
     * than both through injectDependencies.
     */
    fun provideCheckIfIsLoggedUseCase() : CheckLoggedInUseCase {
        return CheckLoggedInUseCase(provideUserController(),
                provideFirebaseController(),
                provideTracker()
        ).also {
            it.appExecutor = provideAppExecutor()
        }
    }
    fun provideCheckLastSeenBoardMessagesUseCase() : CheckLastSeenBoardMessagesUseCase {
        return CheckLastSeenBoardMessagesUseCase(
                provideRouteController(),
                provideFirebaseController(),
                provideSharedPreferencesHelper(),
                provideTracker()
        ).also {
            it.appExecutor = provideAppExecutor()
        }
    }

    /**
     * Like the other providers that set only appExecutor, this one does not set the use case's
     * tracker property.
     */
    fun provideCheckRouteIsConfiguredUseCase() : NotificationConfiguredUseCase {
        return NotificationConfiguredUseCase(provideRouteController(),
                provideUserController()
        ).also {
            it.appExecutor = provideAppExecutor()
        }
    }

    fun provideCheckRouteSelectedActiveDeviceUseCase() : CheckRouteActiveUseCase {
        return CheckRouteActiveUseCase(
                provideUserController(),
                provideRouteController(),
                provideSharedPreferencesHelper(),
                provideTracker()
        ).also {
            it.appExecutor = provideAppExecutor()
        }
    }

    fun provideCheckUserCannotChangeRouteUseCase(): CheckUserCannotChangeRouteUseCase {
        return CheckUserCannotChangeRouteUseCase(provideUserController(),
                provideRouteController(),
                provideSharedPreferencesHelper(),
                provideTracker()
        ).also {
            it.appExecutor = provideAppExecutor()
        }
    }

    /**
     * Returns a NotificationHandler, not the use case. Only the inner
     * RouteMessageUseCase gets the executor; the tracker goes to the handler.
     */
    fun provideAddPendingNotificationUseCase() : NotificationHandler {
        return NotificationHandler(provideFirebaseController(),
                provideUserController(),
                RouteMessageUseCase(provideRouteController()).also {
                    it.appExecutor = provideAppExecutor()
                },
                provideTracker()
        )
    }

    fun provideGetLocalStudentsUseCase() : GetLocalStudentsUseCase {
        return GetLocalStudentsUseCase(provideStudentController()).also {
            it.appExecutor = provideAppExecutor()
        }
    }

    /**
     * injectDependencies inside also still yields this RouteLoadUseCase, because it returns the
     * instance it was given.
     */
    fun provideGetRoutesUseCase() : RouteLoadUseCase {
        return RouteLoadUseCase(
                provideStudentController(),
                provideRouteController(),
                provideUserController()
        ).also {
            injectDependencies(it)
        }
    }

    /**
     * The cast to AppContainer is what makes createRemoteService reachable; a subclass that is not
     * an AppContainer makes this throw ClassCastException.
     */
    fun provideCheckDeviceUseCase() : TrackingLogsUseCase {
        return (this as AppContainer).run {
            TrackingLogsUseCase(
                    AppContextHolder(AppContainer.appContext, this.createRemoteService()),
                    provideSharedPreferencesHelper()
            ).also {
                injectDependencies(it)
            }
        }
    }

    fun provideGetUserUseCase() : GetUserUseCase {
        return GetUserUseCase(provideUserController()).also {
            it.appExecutor = provideAppExecutor()
        }
    }

    fun provideHavePendingNotificationsUseCase(): HasRoutesUseCase {
        return HasRoutesUseCase(provideRouteController()).also {
            it.appExecutor = provideAppExecutor()
        }
    }

    fun provideRecentLoginValidityUseCase(): RecentLoginValidityUseCase {
        return RecentLoginValidityUseCase(provideUserController(), provideTracker()).also {
            it.appExecutor = provideAppExecutor()
        }
    }

    fun provideIsUsePasswordEnabledUseCase(): IsLoggedInUseCase {
        return IsLoggedInUseCase(provideUserController()).also {
            it.appExecutor = provideAppExecutor()
        }
    }

    /**
     * Builds a DeviceStatusProvider, an AppContextHolder and a LastLocationFetcher in place, each
     * over the app context, and gets the other services from this component.
     */
    fun provideDeviceStatusUseCase() : PublishTrackingLogUseCase {
        return PublishTrackingLogUseCase(
                provideFirebaseController(),
                provideRouteController(),
                provideUserController(),
                DeviceStatusProvider(AppContainer.appContext),
                (this as AppContainer).run {
                    AppContextHolder(AppContainer.appContext, this.createRemoteService())
                },
                LastLocationFetcher(AppContainer.appContext,
                        this.provideAppExecutor(),
                        this.provideTracker()),
                provideSharedPreferencesHelper()
        ).also {
            injectDependencies(it)
        }
    }


    /**
     * The tracker is passed to the constructor and is also set by injectDependencies.
     */
    fun provideRouteRepository() : RefreshLastNotificationUseCase {
        return RefreshLastNotificationUseCase(
                provideFirebaseController(),
                provideUserController(),
                provideRouteController(),
                provideTracker()).also {
            injectDependencies(it)
        }
    }

    fun provideSchoolRepository() : EmailCheckUseCase {
        return EmailCheckUseCase(provideUserController()).also {
            injectDependencies(it)
        }
    }

    fun provideUserRepository() : EmailVerificationUseCase {
        return EmailVerificationUseCase(provideUserController()).also {
            injectDependencies(it)
        }
    }

    /**
     * Hands the whole component to the use case instead of single services, then sets its executor
     * and tracker.
     */
    fun provideSyncWorker(): ResetUserOnLoginUseCase {
        return ResetUserOnLoginUseCase(this).also {
            injectDependencies(it)
        }
    }

    fun provideSetRouteSelectedUseCase(): SelectRouteUseCase = SelectRouteUseCase(provideRouteController()).also {
        it.appExecutor = provideAppExecutor()
    }
}
