/*
 * Wraps the chosen Route and exposes it as a read-only property.
 */
package app.model.student

class RouteSelection(val route: Route, newWindow: Boolean)
