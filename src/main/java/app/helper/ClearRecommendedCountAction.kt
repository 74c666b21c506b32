/*
 * Callable with no arguments that writes 0 to user_recommended_update_cont in the user_data
 * preferences.
 */
package app.helper

class ClearRecommendedCountAction(private val helper: AppVersionHelper) : () -> Unit {
    override fun invoke() {
        helper.sharedPreferencesHelper.getEditor("user_data")
            .putInt("user_recommended_update_cont", 0)
            .apply()
    }
}
