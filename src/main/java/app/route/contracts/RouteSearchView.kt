/*
 * Declares a search view that shows the address, searching state, hint, result, suggestion and
 * phone, and exposes AddNameOptions.
 */
package app.route.contracts

import app.ui.auth.AddNameOptions

interface RouteSearchView : BaseView {
    fun showAddress(address: String)

    fun showSearching()

    fun getStats(): AddNameOptions


    /**
     * The hint is nullable, unlike the other shown strings.
     */
    fun showHint(hint: String?)

    fun showResult(result: String)

    fun showSuggestion(suggestion: String)

    fun showPhone(phone: String)
}
