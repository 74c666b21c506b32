/*
 * Declares a settings view that takes sort, filter and page-size values as Ints and returns a
 * Config.
 */
package app.route.contracts

import app.model.student.Config

interface RouteSettingsView : BaseView {
    fun setSortMode(mode: Int)

    fun setFilterMode(filter: Int)

    fun setPageSize(size: Int)

    fun getSettings(): Config
}
