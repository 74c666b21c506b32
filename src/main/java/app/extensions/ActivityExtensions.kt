package app.extensions

import android.app.Activity
import android.content.Intent
import com.prinora.school.navigator.MapNavigatorImpl

/** Ends a flow (route setup, onboarding): the map starts as the only screen of a new task. */
fun Activity.clearTaskStack() = startActivity(
    Intent(this, MapNavigatorImpl::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
)
