/*
 * Shows students in a checkable list where tapping a row toggles whether that student is selected.
 * Each AdapterStudent carries a Student, a stop number and an AbsenceState. The selection lives in
 * that state's selectedIds set, not in the views, so binding reads it and toggleSelection writes
 * it and redraws the check icon. Item ids come from the student id, and SpacingDecoration reads
 * the same students list to pad the first and last rows.
 */
package app.parent.ui

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModel
import com.prinora.school.R
import app.util.inflate
import app.helper.IdAssigner
import app.model.student.Student
import app.model.student.StudentId

class AbsenceAdapter : RecyclerView.Adapter<AbsenceAdapter.AbsenceViewHolder>() {

    private val stableIds = IdAssigner<StudentId>()
    val students = ArrayList<AdapterStudent>()

    init {
        // setHasStableIds must be set before the adapter gets observers, which is why it is called
        // in init.
        setHasStableIds(true)
    }

    /**
     * Wraps the raw id in StudentId and asks stableIds for the Long, so the item id follows the
     * student rather than the position.
     */
    override fun getItemId(position: Int) = stableIds.idFor(StudentId(students[position].data.id))

    override fun getItemCount() = students.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsenceViewHolder {
        return AbsenceViewHolder(parent.inflate(R.layout.item_confirm_absence))
    }

    override fun onBindViewHolder(viewHolder: AbsenceViewHolder, position: Int) {
        with(viewHolder) {
            val studentModel = students[position]
            tvStudentName.text = itemView.context.getString(R.string.confirm_absence_item, studentModel.data.name, studentModel.stopNumber.toString())

            val context = itemView.context
            // Selection is looked up by student id, so a recycled view shows the icon for
            // whichever student it is now bound to.
            val isSelected = studentModel.state.selectedIds.contains(StudentId(studentModel.data.id))
            ivStudentCheck.setImageDrawable(AppCompatResources.getDrawable(context, if (isSelected) R.drawable.ic_absence_check_filled else R.drawable.ic_absence_check_empty))

            // The listener captures this position's studentModel and redraws only this row's icon,
            // with no notify call.
            itemView.setOnClickListener { AbsenceViewHolder.toggleSelection(this, studentModel) }
        }
    }

    data class AdapterStudent(
        val data: Student,
        val stopNumber: Int,
        val state: AbsenceState
    ) : Comparable<AdapterStudent> {

        /**
         * Orders by stop number, then name, then id. Stops 2 and 5 give -1; equal stops with names
         * "Ana" and "Ben" are ordered by name; only equal stop and name reach the id comparison.
         */
        override fun compareTo(other: AdapterStudent) = when {
            stopNumber < other.stopNumber -> -1
            stopNumber == other.stopNumber -> 0
            else -> 1
        }.let { result ->
            when (result) {
                0 -> data.name.compareTo(other.data.name)
                else -> result
            }
        }.let { result ->
            when (result) {
                0 -> data.id.compareTo(other.data.id)
                else -> result
            }
        }

    }

    class AbsenceState : ViewModel() {
        val selectedIds: MutableSet<StudentId> = HashSet(10)
    }

    class AbsenceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvStudentName: TextView = itemView.findViewById(R.id.tvStudentName)
        val ivStudentCheck: AppCompatImageView = itemView.findViewById(R.id.ivStudentCheck)

        companion object {
            // Adds the id if absent or removes it if present, sets the icon to match the new
            // state, then runs onItemChecked if one is given.
            fun toggleSelection(holder: AbsenceViewHolder, studentModel: AdapterStudent, onItemChecked: (() -> Unit)? = null) {
                val selectedIds = studentModel.state.selectedIds
                val newState = !selectedIds.contains(StudentId(studentModel.data.id))
                if (newState) {
                    selectedIds.add(StudentId(studentModel.data.id))
                } else {
                    selectedIds.remove(StudentId(studentModel.data.id))
                }

                val context = holder.itemView.context
                holder.ivStudentCheck.setImageDrawable(AppCompatResources.getDrawable(context, if (newState) R.drawable.ic_absence_check_filled else R.drawable.ic_absence_check_empty))
                onItemChecked?.invoke()
            }
        }
    }

    inner class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
            // The top gap is only above position 0 and the bottom gap only below the last index. A
            // one-item list gets both; on an empty list lastIndex is -1, so no bottom gap applies.
            outRect.top = if (position == 0) parent.resources.getDimensionPixelSize(R.dimen.information_first_item_separation) else 0
            outRect.bottom = if (position == students.lastIndex) parent.resources.getDimensionPixelSize(R.dimen.default_margin) else 0
        }
    }

}
