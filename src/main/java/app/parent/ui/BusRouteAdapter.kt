/*
 * Flattens a list of schools into RecyclerView rows, a header row for each school followed by one
 * row for each of its routes, using two view types. The constructor also preselects the row whose
 * route id matches previousRouteId. Tapping a route row moves selectedPosition, refreshes the old
 * and new rows and then forwards the click to the optional listener. Route rows show a tick for
 * the selection, or an arrow on every row when showArrow is set, plus a pending marker for routes
 * whose id is in pendingNotification.
 */
package app.parent.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.model.student.Route
import app.model.student.Station
import app.util.inflate
import com.prinora.school.R

class BusRouteAdapter(
    context: Context,
    schoolList: List<Station>,
    previousRouteId: String,
    private val showArrow: Boolean,
    private var clickListener: View.OnClickListener?,
    private val pendingNotification: HashSet<String>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A header row carries the school name and no route; a route row carries its route id as text.
     */
    class Row(val text: String, val route: Route?, val isHeader: Boolean)

    private val schools: List<Station> = schoolList
    internal val rows = ArrayList<Row>()
    /**
     * Adapter position of the selected route row, or -1 while none is selected.
     */
    internal var selectedPosition: Int = -1
    private val routeViewType = 1
    /**
     * Set to "" once a matching row is found in init; keeps the given id when no row matches.
     */
    private var previousRouteId: String

    init {
        LayoutInflater.from(context)
        for (school in schools) {
            rows.add(Row(school.name, null, true))
            for (route in school.routes) {
                rows.add(Row(route.routeId, route, false))
            }
        }
        this.previousRouteId = previousRouteId

        // For example, school A with routes r1 and r2 and school B with r3 give rows [A, r1, r2,
        // B, r3], and previousRouteId "r3" selects position 4.
        if (previousRouteId.isNotEmpty()) {
            var index = 0
            for (row in rows) {
                val route = row.route
                if (route?.routeId == previousRouteId) {
                    selectedPosition = index
                    this.previousRouteId = ""
                    break
                }
                index++
            }
        }
    }

    override fun getItemCount() = rows.size

    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerView: TextView = itemView.findViewById(R.id.tvHeader)
    }

    class RouteHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val routeNameView: TextView = itemView.findViewById(R.id.tvRouteName)
        val tickView: AppCompatImageView = itemView.findViewById(R.id.ivTick)
        val pendingView: AppCompatImageView = itemView.findViewById(R.id.ivPendingNotification)
    }

    override fun getItemViewType(position: Int): Int {
        // 0 marks school headers and routeViewType (1) route rows; onCreateViewHolder checks for
        // the same 0.
        return if (rows[position].isHeader) 0 else routeViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderHolder) {
            val header = rows[position].text
            holder.headerView.text = header
        } else if (holder is RouteHolder) {
            val title = rows[position].text
            val isSelected = selectedPosition == position
            val route = rows[position].route
            val hasBeenReloaded = route != null && pendingNotification.contains(route.routeId)

            // A new listener is set on every bind; it reads holder.adapterPosition at click time,
            // so the selection follows the row's current position.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val previousItem = selectedPosition
                    selectedPosition = holder.adapterPosition
                    // Both the old and the new row are rebound so the tick moves from one to the
                    // other.
                    notifyItemChanged(previousItem)
                    notifyItemChanged(selectedPosition)
                    clickListener?.onClick(view)
                }
            })

            holder.routeNameView.text = title
            // With showArrow the tick view always shows the next icon, whatever the selection;
            // otherwise only its visibility marks the selected row, and INVISIBLE keeps its space
            // in the layout.
            if (showArrow) {
                holder.tickView.visibility = View.VISIBLE
                holder.tickView.setImageDrawable(
                    AppCompatResources.getDrawable(
                        holder.itemView.context,
                        R.drawable.ic_next
                    )
                )
            } else if (isSelected) {
                holder.tickView.visibility = View.VISIBLE
            } else {
                holder.tickView.visibility = View.INVISIBLE
            }

            // GONE removes the marker's space when the route has no pending notification.
            holder.pendingView.visibility = if (hasBeenReloaded) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            // Inflate the layout according to the view type
            val headerView = parent.inflate(R.layout.header_bus_route)
            HeaderHolder(headerView)
        } else {
            val view = parent.inflate(R.layout.item_bus_route)
            RouteHolder(view)
        }
    }
}
