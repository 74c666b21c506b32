/*
 * Adds spacing only at the list's outer edges: the first item gets top spacing and the last item
 * gets bottom spacing, and other items keep the offsets passed in.
 */
package app.helper

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BottomSpacingDecoration(private val spacing: Int): RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemCount = state.itemCount
        val currentItemIndex = parent.getChildAdapterPosition(view)
        val isLastElement = (currentItemIndex == itemCount - 1)

        if (isLastElement) {
            outRect.bottom = spacing
            outRect.top = 0
        }

        // A one-item list passes both checks, so its single item gets spacing above and below.
        if (currentItemIndex == 0) {
            outRect.top = spacing

            if (!isLastElement) {
                outRect.bottom = 0
            }
        }
    }
}
