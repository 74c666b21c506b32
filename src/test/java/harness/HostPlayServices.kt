/*
 * A Robolectric shadow, registered by HostRunner, that makes every availability check on
 * GoogleApiAvailability report SUCCESS, whatever the context.
 */
package harness

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The host's part of Google Play services: a phone with them installed and up to date, which Robolectric has not. */
@Implements(GoogleApiAvailability::class)
class HostPlayServices {
    @Implementation fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}
