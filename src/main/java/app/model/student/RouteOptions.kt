/*
 * Holds a Route together with a boolean flag, both readable as properties.
 */
package app.model.student

class RouteOptions(
    val route: Route,
    first: Boolean,
    val flag: Boolean,
    second: Boolean,
    third: Boolean,
    fourth: Boolean
) {

}
