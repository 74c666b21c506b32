/*
 * Drives the map-type selector screen on top of the notification presenter. Binding subscribes to
 * notifications, takes a snapshot of the global debug flag, loads the user to detect staff
 * accounts, and fetches the stored map type. That result arrives in MapTypeCallback, which updates
 * currentMapType and calls showMapType.
 */
package app.presenter

import app.model.student.Person
import com.prinora.school.navigator.contract.ScreenNavigator
import app.route.contracts.MapTypeView
import app.usecase.GetUserUseCase
import app.usecase.HasRoutesUseCase
import app.usecase.MapTypeUseCase
import app.usecase.RefreshLastNotificationUseCase
import app.usecase.SetUserMapTypeUseCase
import com.prinora.school.WolaSchoolApplication

class MainPresenter(view: MapTypeView, navigator: ScreenNavigator,
                    internal val saveMapTypeUseCase: SetUserMapTypeUseCase,
                    private val getMapTypeUseCase: MapTypeUseCase,
                    havePendingNotifications: HasRoutesUseCase,
                    refreshLastNotificationsUseCase: RefreshLastNotificationUseCase,
                    private val getUserUseCase: GetUserUseCase)
    : NotificationPresenter<MapTypeView, ScreenNavigator>(view, navigator,
        refreshLastNotificationsUseCase, havePendingNotifications) {

    /**
     * Stored map types are integers, and value links each constant to its stored number, so 1 is
     * SATELLITE.
     */
    enum class MapType(val value: Int) {
        STANDARD(0),
        SATELLITE(1),
        HYBRID(2);

        companion object
    }

    /**
     * Starts as STANDARD and is kept in sync by MapTypeCallback, so a failed load can fall back to
     * it.
     */
    var currentMapType: Int = MapType.STANDARD.value
    internal var debugEnabled = false
    internal var isStaffUser = false
    internal var tapCount = 1

    override fun bindView() {
        subscribeNotifications()
        debugEnabled = WolaSchoolApplication.debugEnabled
        getUserUseCase.run(null, this::onUserLoaded)
        getMapTypeUseCase.getMapType(MapTypeCallback(this))
    }

    private fun onUserLoaded(user: Person) {
        // Only an email ending in the fixed staff suffix sets the flag; a null email leaves it
        // false.
        if (user.email?.endsWith("@staff.example") == true) {
            isStaffUser = true
        }
    }

    fun showMapType(mapType: MapType) {
        when (mapType) {
            MapType.STANDARD -> view.showStandardSelected()
            MapType.SATELLITE -> view.showSatelliteSelected()
            MapType.HYBRID -> view.showHybridSelected()
        }
    }
}
