/*
 * Declares a search view that binds a StopsDataSource and shows the current query.
 */
package app.route.contracts

interface RouteSearchPresenterView : BaseView {
    fun bindDataSource(dataSource: StopsDataSource)

    fun showSearchQuery(query: String)
}
