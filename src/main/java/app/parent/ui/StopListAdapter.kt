/*
 * Lists RankedStop rows in a RecyclerView, each showing a stop label, an address, pickup and
 * dropoff times, and a radio tick for the one selected row. The constructor copies the given stops
 * and preselects the first one whose id matches selectedStopId. Tapping a row moves
 * selectedPosition, rebinds the old and new rows, and then forwards the click to clickListener.
 * setStops replaces the rows but does not reset selectedPosition, so afterwards it marks whatever
 * stop now sits at that index, or no row if the list has become shorter.
 */
package app.parent.ui

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import app.util.inflate
import app.helper.DateHelper
import app.model.student.RankedStop
import com.prinora.school.R
import com.prinora.school.component.SplitPartsTextView

class StopListAdapter(
    stopList: MutableList<RankedStop> = mutableListOf(),
    selectedStopId: String? = null,
    private var showChecks: Boolean = false,
    private var clickListener: View.OnClickListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Copied into the adapter's own ArrayList, so later changes to the caller's list do not affect
     * the rows shown.
     */
    private val stops = ArrayList(stopList)
    /**
     * A value of -1 means no row is selected; it changes only in init and in the row click
     * handler.
     */
    var selectedPosition = -1
        private set

    init {
        // Preselect the first stop whose id matches the given one
        if (!TextUtils.isEmpty(selectedStopId) && this.stops.isNotEmpty()) {
            val index = this.stops.indexOfFirst { it.id == selectedStopId }
            // indexOfFirst gives -1 when no id matches, so in that case the selection stays at -1.
            if (index >= 0) selectedPosition = index
        }
    }

    override fun getItemCount(): Int = stops.size

    /**
     * Shows the given stops instead of the current ones; the selection is kept by position.
     */
    fun setStops(stopList: List<RankedStop>) {
        stops.clear()
        stops.addAll(stopList)
        // Rebinds every row, because the new list may differ in length and content.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val stop = stops[position]
        // The tick state is fixed at bind time, so a row shows a new selection only after it is
        // rebound.
        val isSelected = position == selectedPosition
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        holder as ViewHolder
        with(holder.itemView) {
            setOnClickListener {
                // Notifies the old row before reassigning, and the new row after; for example,
                // with row 2 selected, tapping row 5 rebinds row 2 unchecked and row 5 checked.
                notifyItemChanged(selectedPosition)
                // Reads adapterPosition at click time rather than the bound position, since rows
                // can move after binding.
                selectedPosition = holder.adapterPosition
                notifyItemChanged(selectedPosition)
                clickListener?.onClick(it)
            }
            // The label is built from position2, not from position.
            holder.stopNameView.text = context.getString(R.string.route_label_stop, stop.position2.toString())
            holder.addressView.text = stop.address
            holder.tickView.isChecked = isSelected
            // The first part is the pickup time taken from rank, and the second is the dropoff
            // time taken from position; each becomes an empty string when its value is null.
            holder.scheduleView.setParts(
                stop.rank?.let {
                    val time = DateHelper.getHourAmPm(it)
                    holder.scheduleView.buildStyledText(holder.scheduleView.resources.getString(R.string.route_label_pickup), time)
                } ?: "",
                stop.position?.let {
                    val time = DateHelper.getHourAmPm(it)
                    holder.scheduleView.buildStyledText(holder.scheduleView.resources.getString(R.string.route_label_dropoff), time)
                } ?: ""
            )
            if (showChecks) {
                holder.tickView.visibility = View.VISIBLE
            } else {
                // Hide the tick and collapse its width so it takes no room
                holder.tickView.visibility = View.INVISIBLE
                // Width 0 collapses the tick so the row content starts at the edge.
                holder.tickView.setWidth(0)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_bus_stop))
    }

    /**
     * Looks up the four child views once per holder, so binding does no view searches.
     */
    internal class ViewHolder : RecyclerView.ViewHolder {
        val stopNameView: TextView
        val addressView: TextView
        val scheduleView: SplitPartsTextView
        val tickView: AppCompatRadioButton

        constructor(view: View) : super(view) {
            stopNameView = view.findViewById(R.id.tvStopName)
            addressView = view.findViewById(R.id.tvAddress)
            scheduleView = view.findViewById(R.id.sptvSchedule)
            tickView = view.findViewById(R.id.rbTick)
        }
    }
}
