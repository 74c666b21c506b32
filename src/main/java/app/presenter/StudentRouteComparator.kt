/*
 * Orders items by student name, with null names first. An item that is not a Student throws
 * ClassCastException.
 */
package app.presenter

import app.model.student.Student

class StudentRouteComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int = compareValues((a as Student).name, (b as Student).name)
}
