/*
 * Helper functions that start the app's next screen from an Activity and carry a
 * VerificationCodeInput between screens inside a Bundle. returnVerificationCode packs the input
 * into the intent extras for the sign-in screen with putVerificationCodeInput. That screen reads
 * it back with verificationCodeInputFrom under the same key. The other navigation functions start
 * their screen with a plain intent that carries no extras.
 */
package app.common.android.ext.navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.model.student.VerificationCodeInput
import com.prinora.school.navigator.MapNavigatorImpl
import com.prinora.school.navigator.SetRouteNavigatorImpl
import com.prinora.school.navigator.SignInNavigatorImpl

/**
 * putVerificationCodeInput and verificationCodeInputFrom share this key. A null bundle, or one
 * without the key, makes the reader return null.
 */
private const val VERIFICATION_CODE_INPUT = "verification_code_input"

/** Keeps the verification input in the bundle (fragment arguments or intent extras). */
fun putVerificationCodeInput(bundle: Bundle, input: VerificationCodeInput) = bundle.putSerializable(VERIFICATION_CODE_INPUT, input)

/** The verification input kept in the bundle, if any. */
fun verificationCodeInputFrom(bundle: Bundle?): VerificationCodeInput? =
    bundle?.getSerializable(VERIFICATION_CODE_INPUT) as VerificationCodeInput?

/** A signed-in user whose route is not set up yet goes to the route setup. */
fun navigateToRouteSetup(activity: Activity) = activity.startActivity(Intent(activity, SetRouteNavigatorImpl::class.java))

/** A signed-in user with a route goes to the map, the app's home screen. */
fun navigateToMap(activity: Activity) = activity.startActivity(Intent(activity, MapNavigatorImpl::class.java))

/** A verification code (from a link) goes to the sign-in flow that checks it. */
fun returnVerificationCode(activity: Activity, input: VerificationCodeInput) =
    activity.startActivity(Intent(activity, SignInNavigatorImpl::class.java).apply {
        // The extras bundle is built fresh, so the verification input is the only extra on this
        // intent.
        putExtras(Bundle().apply { putVerificationCodeInput(this, input) })
    })

/** Leaving the walkthrough leads to the sign-in. */
fun navigateToSignIn(activity: Activity) = activity.startActivity(Intent(activity, SignInNavigatorImpl::class.java))
