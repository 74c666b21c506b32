/*
 * Declares a route list view that adds no members beyond BaseView.
 */
package app.route.contracts

interface RouteListView : BaseView
