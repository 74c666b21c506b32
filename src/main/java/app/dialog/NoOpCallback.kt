/*
 * A shared callback that does nothing when invoked.
 */
package app.dialog

val NoOpCallback: () -> Unit = { }
