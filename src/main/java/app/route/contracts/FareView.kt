/*
 * Declares fare controls for enabling, showing and hiding the fare, errors, totals, labels and
 * details, and reading the fare back as a nullable Student.
 */
package app.route.contracts

import app.model.student.Student

interface FareView : BaseView {
    fun setFareEnabled(state: Boolean)

    fun setFareVisible(state: Boolean)

    fun showFareError(error: String)

    fun showFareTotal(total: String)

    fun getFare(): Student?

    fun showFareLabel(label: String)

    fun showFareDetail(detail: String)
}
