/*
 * Handles a link click by cancelling the view's pending input events on API 19 and up, or
 * re-queuing a CheckBox's checked state on older versions, then queues the action.
 */
package app.dialog

import android.os.Build
import android.view.View
import android.widget.CheckBox
import com.prinora.school.helper.LifecycleActiveQueue

class ActionLinkSpan(private val queue: LifecycleActiveQueue,
                     private val action: () -> Unit)
  : LinkSpan()
{
  override fun onClick(view: View) {
    if (Build.VERSION.SDK_INT >= 19) {
      view.cancelPendingInputEvents()
    }
    else if (view is CheckBox) {
      // Re-apply the checkbox's current state through the queue
      val value = view.isChecked
      queue.queueTask { view.isChecked = value }
    }
    queue.queueTask { action.invoke() }
  }
}
