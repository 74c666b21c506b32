/*
 * Holds a background Executor and a main-thread Executor and hands lambdas to either one. The
 * class is open, so it can be subclassed.
 */
package app.core2

import java.util.concurrent.Executor

open class AppExecutors(
    @JvmField val backgroundThread: Executor,
    @JvmField val mainThread: Executor
) {
    fun invokeBackgroundAction(action: () -> Unit) {
        backgroundThread.execute(action)
    }

    fun invokeMainAction(action: () -> Unit) {
        mainThread.execute(action)
    }
}
