/*
 * Matches an adapter student that has the same id as the given Student.
 */
package app.parent.ui

import app.model.student.Student

class StudentMatcher(private val student: Student) : (AbsenceAdapter.AdapterStudent) -> Boolean {
    override fun invoke(other: AbsenceAdapter.AdapterStudent): Boolean {
        return other.data.id == student.id
    }
}
