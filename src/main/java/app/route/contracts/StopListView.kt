package app.route.contracts

/**
 * The confirmation shown once a contact request was sent.
 */
interface StopListView : BaseView
