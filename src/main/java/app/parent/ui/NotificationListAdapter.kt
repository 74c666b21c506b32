/*
 * Shows parent notifications as single text rows, each text built by notificationText with the
 * row's context. The notifications list, stableIds map and nextId counter are internal, so other
 * code in the module fills them; since init turns on stable ids, every notification id needs a
 * stableIds entry before rows are laid out, or getItemId throws.
 */
package app.parent.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import app.model.student.NotificationParent
import app.util.inflate
import app.util.notificationText
import com.prinora.domain.exceptions.WolaException
import com.prinora.school.R

class NotificationListAdapter : RecyclerView.Adapter<NotificationListAdapter.NotificationHolder>() {

    internal val notifications = ArrayList<NotificationParent>()

    /**
     * Stable ids storage, keyed by notification id.
     */
    internal val stableIds = ArrayMap<String, Long>()

    /**
     * Next unused stable id value.
     */
    internal var nextId = 0L

    class NotificationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var messageView: TextView = itemView.findViewById(R.id.tvNotificationText)
    }

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = notifications.size
    override fun getItemId(position: Int): Long = stableIds[notifications[position].id] ?: throw WolaException(10042)

    override fun onBindViewHolder(holder: NotificationHolder, position: Int) {
        val notification = notifications[position]
        holder.messageView.text = notification.notificationText(holder.itemView.context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationHolder = NotificationHolder(parent.inflate(R.layout.item_notification))
}
