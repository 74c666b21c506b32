/*
 * Lists board messages in a RecyclerView with a single row layout, where each row shows the
 * creator's name, the creation hour from DateHelper and the body. Stable ids come from IdAssigner
 * keyed by message id. The nested decoration reads the adapter's messages to add a gap above the
 * first row and below the last, so it only gives correct spacing when used with this adapter.
 */
package app.parent.ui

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.util.inflate
import app.helper.DateHelper
import app.helper.IdAssigner
import app.model.student.BoardMessage
import app.model.student.BoardMessageId
import com.prinora.school.R

class MessageBoardAdapter : Adapter<ViewHolder>() {
    val messages = ArrayList<BoardMessage>()
    private val stableIds = IdAssigner<BoardMessageId>()

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = messages.size

    override fun onBindViewHolder(baseHolder: ViewHolder, position: Int) {
        // There is only one view type, so every holder is a MessageViewHolder.
        baseHolder as MessageViewHolder
        val message = messages[position]
        baseHolder.header.text = baseHolder.itemView.context.resources.getString(
            R.string.message_board_by_monitor_at_format,
            message.creatorName,
            DateHelper.getHourAmPm(message.created)
        )
        baseHolder.body.text = message.body
    }

    /**
     * Keying on the message id keeps a message's row id the same when the list changes.
     */
    override fun getItemId(position: Int): Long =
        stableIds.idFor(messages[position].id)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        MessageViewHolder(parent.inflate(R.layout.item_board_message))

    inner class MessageSpacingDecoration : ItemDecoration() {
        // This overload receives the adapter position: with 3 messages, position 0 gets the top
        // gap and position 2 the bottom gap, and a single message gets both.
        override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
            outRect.top =
                if (position == 0) parent.resources.getDimensionPixelSize(R.dimen.information_first_item_separation) else 0
            outRect.bottom = if (position == messages.size - 1) parent.resources.getDimensionPixelSize(R.dimen.default_margin) else 0
        }
    }

    class MessageViewHolder(itemView: View) : ViewHolder(itemView) {
        var header: TextView = itemView.findViewById(R.id.tvMessageHeader)
        var body: TextView = itemView.findViewById(R.id.tvMessageBody)
    }
}
