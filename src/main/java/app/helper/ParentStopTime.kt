/*
 * Holds a server stop time and an optional estimate, both nullable.
 */
package app.helper

data class ParentStopTime(val serverTime: Long?, val estimatedTime: Long? = null)
