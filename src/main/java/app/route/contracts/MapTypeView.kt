/*
 * One method per selectable map type, plus one for the build version.
 */
package app.route.contracts

/**
 * The map type setting.
 */
interface MapTypeView : BaseView {
    fun showStandardSelected()
    fun showSatelliteSelected()
    fun showHybridSelected()
    fun showBuildVersion()
}
