/*
 * Shared constants: the event names AuthStateManager passes to reportEvent, and the
 * AndroidKeyStore alias under which the RSA key pair lives.
 */
package app.auth.keystore

object AuthEventNames {
  const val eventAuth = "DEV_FIREBASE_AUTH"
  const val eventRecovered = "DEV_FIREBASE_RECOVERED"
  const val eventLostUid = "DEV_FIREBASE_LOST_UID"
  const val eventLostNoPass = "DEV_FIREBASE_LOST_NO_PASS"
  const val eventLostBadPass = "DEV_FIREBASE_LOST_BAD_PASS"
  const val eventLostReauth = "DEV_FIREBASE_LOST_REAUTH"

  const val keyAlias = "WaveLtAlias"
}
