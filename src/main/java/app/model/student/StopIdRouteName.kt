/*
 * Links a stop id to a route id and a route name; toString wraps each value in single quotes.
 */
package app.model.student

data class StopIdRouteName(
    @JvmField val stopId: String,
    @JvmField val routeId: String,
    @JvmField val routeName: String
) : Entity {

    override fun toString() =
        "StopIdRouteName(stopId='$stopId', routeId='$routeId', routeName='$routeName')"
}
