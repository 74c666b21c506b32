/*
 * Orders entries by name, casting each to Student, so any non-Student entry throws
 * ClassCastException.
 */
package app.presenter

import app.model.student.Student
import app.util.extensions.compareNames

internal class EntryComparator<T> : Comparator<T> {

    override fun compare(first: T, second: T) = compareNames((first as Student).name, (second as Student).name)

}
