/*
 * Process-wide singleton holding integer task codes, the shared toast timestamp holder and two
 * mutable flags.
 */
package app.presenter

object MessageCodes {
	val MAP_MONITOR_UPDATE_BUS = 1
	val MAP_REFRESH_POSITION = 2
	val code3 = 3
	val code4 = 4
	val code5 = 5
	val code6 = 6
	val code7 = 7
	val code8 = 8
	val code9 = 9
	val code10 = 10
	val code11 = 11
	val code12 = 12

	val toastState = TimestampHolder()

	var isPaused = false
	var isBusy = false
}
