package app.core2

interface AnalyticsEvents {

    /**
     * Plain vals, not const; changing a string changes the event name recorded.
     */
    companion object {
        val splashStartKey: String = "DEV_START_APP_SPLASH"
        val firebaseUidLostKey: String = "DEV_FIREBASE_UID_LOST"
    }

}
