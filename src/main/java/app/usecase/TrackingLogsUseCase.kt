/*
 * Queries the app version over GraphQL and uses the returned isActive flag to switch log sending
 * on or off. The value is saved as tracking_send_logs in the device_data store and copied to
 * TrackerImpl.reportNetworkErrors before the caller is told.
 */
package app.usecase

import app.network.query.remote.AppVersionQuery
import app.core.callback.Callback
import app.core.subscriber.Tag
import app.data.AppContextHolder
import app.counter.Marker2
import app.data.VersionCallback
import app.di.TrackerImpl
import app.model.student.StopTimes

class TrackingLogsUseCase(
  private val appController: Tag,
  private val sharedPreferencesHelper: Marker2
) : UseCase<RequestValues, StopTimes>() {

    override fun execute(requestValues: RequestValues, callback: Callback<StopTimes>) {
      appController.graphQL(
        AppVersionQuery(), VersionCallback(appController as AppContextHolder, object :Callback<StopTimes>{
        override fun onSuccess(stopTimes: StopTimes) {
            sharedPreferencesHelper.getEditor("device_data").putBoolean("tracking_send_logs", stopTimes.isActive).commit()
            // This is set on TrackerImpl itself rather than on an instance, so it applies across
            // the whole process.
            TrackerImpl.reportNetworkErrors = stopTimes.isActive
            callback.onSuccess(stopTimes)
        }

          // On any failure both settings fall back to true, and then the error is forwarded.
          override fun onError(exception: Exception) {
            sharedPreferencesHelper.getEditor("device_data").putBoolean("tracking_send_logs", true).commit()
            TrackerImpl.reportNetworkErrors = true
            callback.onError(exception)
          }
      }), null)
    }

    fun execute(callback: Callback<StopTimes>) {
        run(EMPTY_REQUEST_VALUES, callback)
    }
}
