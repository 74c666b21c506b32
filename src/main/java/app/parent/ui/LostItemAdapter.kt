/*
 * Shows lost items as expandable rows. Tapping the message or the arrow, or the title when not
 * editable, switches a row between collapsed and expanded. Each item's expanded flag is kept in a
 * LostItemState map keyed by item id. AdapterLostItem.isChecked reads that flag, and
 * toggleExpanded flips it, animates the arrow and calls updateVisibility. In editable mode the
 * title reports the item through onItemSelected, and an expanded row shows a trash icon that
 * reports it through onTrashClick.
 */
package app.parent.ui

import android.animation.LayoutTransition
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModel
import com.prinora.school.R
import app.util.inflate
import app.helper.IdAssigner
import app.model.student.LostItem
import app.model.student.LostItemId

class LostItemAdapter : RecyclerView.Adapter<LostItemAdapter.LostItemViewHolder>() {

        private val stableIds = IdAssigner<LostItemId>()
        internal val items = ArrayList<AdapterLostItem>()
        var onTrashClick: ((LostItem) -> Unit)? = null
        var onItemSelected: ((LostItem) -> Unit)? = null
        /**
         * This value is read only at bind time, so rows that are already bound keep their old
         * listeners and trash visibility until they are rebound.
         */
        var editable: Boolean = false

        init {
            setHasStableIds(true)
        }

        override fun getItemId(position: Int) = stableIds.idFor(items[position].data.id)

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LostItemViewHolder {
            return LostItemViewHolder(parent.inflate(R.layout.item_lost_item))
        }

        override fun onBindViewHolder(viewHolder: LostItemViewHolder, position: Int) {
            val adapterItem = items[position]
            // Callbacks and mode as they are at bind time
            val onTrashClick = onTrashClick
            val onItemSelected = onItemSelected
            val editable = editable
            with(viewHolder) {
                tvLostItemTitle.text = adapterItem.data.name
                tvLostItemMessage.text = adapterItem.data.description

                updateVisibility(adapterItem.isChecked(), editable)

                // The row layout's root must be a ViewGroup with a LayoutTransition. Its CHANGING
                // duration is reused so the arrow turn lasts as long as the layout change.
                val animationDuration = (itemView as ViewGroup).layoutTransition.getDuration(LayoutTransition.CHANGING)

                val toggleClickListener = { LostItemViewHolder.toggleExpanded(adapterItem,this, animationDuration,  editable) }

                tvLostItemMessage.setOnClickListener { toggleClickListener() }
                ivNext.setOnClickListener { toggleClickListener() }

                // In editable mode a title tap means selection; otherwise it expands or collapses
                // the row. The message and the arrow always toggle.
                if(editable) {
                    tvLostItemTitle.setOnClickListener { LostItemViewHolder.onTitleClicked(onItemSelected, adapterItem) }
                }else {
                    tvLostItemTitle.setOnClickListener { toggleClickListener() }
                }

                ivTrash.setOnClickListener { LostItemViewHolder.onTrashClicked(onTrashClick, adapterItem)}
            }
        }

        data class AdapterLostItem(
                val data: LostItem,
                val state: LostItemState) : Comparable<AdapterLostItem> {

            internal fun isChecked(): Boolean {
                // Items that were never toggled have no map entry and count as collapsed.
                return state.checkedItems[data.id] ?: false
            }

            /**
             * Ordering is left entirely to LostItem's own compareTo.
             */
            override fun compareTo(other: AdapterLostItem) = data.compareTo(other.data)

        }

        class LostItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvLostItemTitle: TextView = itemView.findViewById(R.id.tvLostItemTitle)
            val tvLostItemMessage: TextView = itemView.findViewById(R.id.tvLostItemMessage)
            val ivTrash: AppCompatImageView = itemView.findViewById(R.id.ivTrash)
            val ivNext: AppCompatImageView = itemView.findViewById(R.id.ivNext)

            /**
             * Checked means expanded: the message is visible and the arrow sits at 90 degrees. The
             * trash icon shows only when the row is editable and expanded; an editable but
             * collapsed row gives GONE.
             */
            fun updateVisibility(isChecked: Boolean, editable: Boolean) {
                tvLostItemMessage.visibility = if (isChecked) View.VISIBLE else View.GONE
                ivNext.rotation = if (isChecked) 90f else 0f
                ivTrash.visibility = if(!editable || !isChecked) View.GONE else View.VISIBLE
            }

            companion object {
                fun toggleExpanded(adapterLostItem: LostItemAdapter.AdapterLostItem, holder: LostItemViewHolder, animationDuration: Long, editable: Boolean) {
                    // The old flag is read before writing. A collapsed row (false) animates the
                    // arrow toward 90, stores true and shows the message.
                    val isChecked = adapterLostItem.isChecked()
                    holder.ivNext.animate().setDuration(animationDuration).rotation(if(isChecked) 0f else 90f)
                    adapterLostItem.state.checkedItems[adapterLostItem.data.id] = !isChecked
                    holder.updateVisibility(!isChecked, editable)
                }

                fun onTrashClicked(onTrashClick: ((LostItem) -> Unit)?, adapterSchool: LostItemAdapter.AdapterLostItem) {
                    onTrashClick?.invoke(adapterSchool.data)
                }

                fun onTitleClicked(onItemSelected: ((LostItem) -> Unit)?, adapterLostItem: LostItemAdapter.AdapterLostItem) {
                    onItemSelected?.invoke(adapterLostItem.data)
                }

            }
        }

        class LostItemState : ViewModel(){
            /**
             * Keying by id keeps each row's expansion across view recycling and rebinding.
             */
            val checkedItems = HashMap<LostItemId, Boolean>(10)
        }

    inner class LostItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
            outRect.top = if (position == 0) parent.resources.getDimensionPixelSize(R.dimen.information_first_item_separation) else 0
            // Same rule as the first and last rows in AbsenceAdapter, applied to items.
            outRect.bottom = if (position == items.lastIndex) parent.resources.getDimensionPixelSize(R.dimen.default_margin) else 0
        }
    }
}
