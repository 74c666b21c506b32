/*
 * Orders items by Student name; any element that is not a Student throws ClassCastException.
 */
package app.presenter

import app.model.student.Student

class SortKeyComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Student).name, (o2 as Student).name)
    }
}
