/*
 * Submits the fragment's trimmed password to its presenter when invoked.
 */
package app.ui.auth

internal class ContinueClickAction(private val fragment: PasswordFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.passwordPresenter.onPasswordSubmitted(fragment.readPassword())
    }
}
