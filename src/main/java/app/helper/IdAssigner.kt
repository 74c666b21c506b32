/*
 * Gives each distinct value a stable sequential id, starting at 0.
 */
package app.helper

import java.util.HashMap

class IdAssigner<T> {
    private var nextId = 0L
    private val ids = HashMap<T, Long>()

    fun idFor(d: T): Long {
        synchronized(ids) {
            return ids.getOrPut(d) { nextId++ }
        }
    }
}
