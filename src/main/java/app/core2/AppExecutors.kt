package app.core2

import java.util.concurrent.Executor

/**
 * Only forwards actions to the two injected executors; it never creates threads itself.
 */
open class AppExecutors(
    val mBackgroundThread: Executor,
    val mMainThread: Executor
) {
    fun invokeBackgroundAction(action: () -> Unit) {
        mBackgroundThread.execute(action)
    }

    fun invokeMainAction(action: () -> Unit) {
        mMainThread.execute(action)
    }
}
