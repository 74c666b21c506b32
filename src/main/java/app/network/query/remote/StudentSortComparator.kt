/*
 * Orders students by name via compareNames. Each element is cast to Student, so any other type
 * throws ClassCastException.
 */
package app.network.query.remote

import app.model.student.Student
import app.util.extensions.compareNames

class StudentSortComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val firstStudent = first as Student
        val secondStudent = second as Student
        return compareNames(firstStudent.name, secondStudent.name)
    }
}
