package app.route.contracts

/**
 * The no-routes help screen.
 */
interface SuccessHelpView : BaseView
