/*
 * Shows a RecyclerView list of students whose attendance is set through a three-way radio group,
 * with an optional header row before them and an optional end-button row after them. The item id,
 * view type and bind methods all shift positions by one when headerOptions is set, and they treat
 * any index past the student list as the end-button row. setStudents fills the adapter's own list
 * and refreshes everything. Picking a radio button writes the new state into that list's entry and
 * reports the previous state through onStudentCheckedChange.
 */
package app.parent.ui

import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.attendance.StudentMutableAttendance
import app.util.inflater
import app.helper.IdAssigner
import app.model.student.Attendance.AttendanceState
import app.model.student.Attendance.AttendanceState.ABSENT
import app.model.student.Attendance.AttendanceState.NOTIFIED
import app.model.student.Attendance.AttendanceState.PRESENT
import app.model.student.Direction
import app.model.student.Direction.DROP_OFF
import app.model.student.Direction.PICK_UP
import app.model.student.Direction.UNKNOWN
import app.model.student.StudentId
import com.prinora.domain.exceptions.WolaException
import com.prinora.school.R
import app.ui.binding.ButtonPanelBinding
import app.ui.binding.CheckBoxFormBinding
import com.prinora.school.databinding.ItemMonitorAttendanceStudentBinding

/**
 * routeDirection must be DROP_OFF or PICK_UP before any student or header row with a checkbox is
 * bound, because UNKNOWN makes binding throw WolaException; isSingleStop here only toggles the
 * student rows' gExtraInsets.
 */
class AttendanceAdapter(
    var routeDirection: Direction = UNKNOWN,
    private val isSingleStop: Boolean = false,
    private val endButtonOptions: EndButtonOptions? = null,
    private val headerOptions: HeaderOptions? = null
) : Adapter<ViewHolder>() {
    data class EndButtonOptions(
        val positiveButtonText: String,
        val positiveButtonCallback: () -> Unit
    )

    data class HeaderOptions(
        val titleText: String?,
        val stopTitle: String?,
        val stopAddress: String?,
        val arrivalEstimation: String?,
        val isSingleStop: Boolean,
        val onCheckedChangeListener: CompoundButton.OnCheckedChangeListener?
    )

    /**
     * The radio listener mutates these entries in place, so after a change they hold the adapter's
     * current state for each student.
     */
    val students = ArrayList<StudentMutableAttendance>()
    /**
     * Header and end-button rows get ids from fixed keys wrapped in StudentId, so every row shares
     * one id space.
     */
    private val stableIds = IdAssigner<StudentId>()
    private val endButtonsKey = "EndActionButtons"
    private val headerKey = "Header"
    var onStudentClick: ((StudentMutableAttendance) -> Unit)? = null
    var onStudentCheckedChange: ((StudentMutableAttendance, AttendanceState?) -> Unit)? = null
    var studentSubtitleProvider: ((StudentMutableAttendance) -> String?)? = null
    var arrivalEstimationText: String = ""
    var readOnly: Boolean = false

    init {
        // Stable ids let RecyclerView match rows across notifyDataSetChanged by getItemId instead
        // of by position.
        setHasStableIds(true)
    }

    /**
     * For example, 3 students with both options set give 5 rows.
     */
    override fun getItemCount(): Int =
        students.size + (endButtonOptions?.let<EndButtonOptions, Int> { 1 } ?: 0) +
                (headerOptions?.let<HeaderOptions, Int> { 1 } ?: 0)

    // The optional header takes position 0; the end buttons follow the students.
    override fun getItemId(position: Int): Long {
        // With a header and 3 students, position 0 is the header, positions 1 to 3 become indexes
        // 0 to 2, and position 4 gives index 3, which is at least 3 and so maps to the end
        // buttons.
        var index = position
        if (headerOptions != null) {
            if (index == 0) {
                return stableIds.idFor(StudentId(headerKey))
            }
            index--
        }
        return if (index >= students.size) {
            stableIds.idFor(StudentId(endButtonsKey))
        } else {
            stableIds.idFor(StudentId(students[index].data.id))
        }
    }

    /**
     * Type 0 is a student, 1 the end buttons and 2 the header; onCreateViewHolder must use the
     * same numbers.
     */
    override fun getItemViewType(position: Int): Int {
        var index = position
        if (headerOptions != null) {
            if (index == 0) {
                return 2
            }
            index--
        }
        return if (index >= students.size) 1 else 0
    }

    override fun onBindViewHolder(baseHolder: ViewHolder, position: Int) {
        if (baseHolder is StudentViewHolder) {
            // Subtracts one when a header occupies position 0.
            val student = students[position - (headerOptions?.let { 1 } ?: 0)]
            baseHolder.binding.apply {
                gExtraInsets.visibility = if (isSingleStop) VISIBLE else GONE
                rbNotified.setText(R.string.assistance_state_notified)
                rbAbsent.setText(R.string.assistance_state_absent)
                tvStudentName.text = student.data.name
                // Detaching the listener first stops the check or clearCheck below on a recycled
                // view from firing the previous row's listener and writing state into the wrong
                // student.
                rgState.setOnCheckedChangeListener(null)
                rbInBusOrDropped.setText(
                    when (routeDirection) {
                        DROP_OFF -> R.string.assistance_state_dropped
                        PICK_UP -> R.string.assistance_state_on_bus
                        else -> throw WolaException(10031)
                    }
                )
                // A null state leaves no button checked.
                student.mutableState?.let<AttendanceState, Unit> { state ->
                    rgState.check(
                        when (state) {
                            PRESENT -> R.id.rbInBusOrDropped
                            ABSENT -> R.id.rbAbsent
                            NOTIFIED -> R.id.rbNotified
                        }
                    )
                } ?: run {
                    rgState.clearCheck()
                }
                if (readOnly) {
                    rgState.isEnabled = false
                    rbAbsent.isEnabled = false
                    rbInBusOrDropped.isEnabled = false
                    rbNotified.isEnabled = false
                    // In read-only mode the group stays without a listener, so the user cannot
                    // change state.
                    rgState.setOnCheckedChangeListener(null)
                } else {
                    rgState.isEnabled = true
                    rbAbsent.isEnabled = true
                    rbInBusOrDropped.isEnabled = true
                    rbNotified.isEnabled = true
                    // The listener is attached only after the initial check, so it reacts only to
                    // user changes; any id other than the two named maps to ABSENT.
                    rgState.setOnCheckedChangeListener { radioGroup, checkedId ->
                        val previousState = student.mutableState
                        student.mutableState = when (checkedId) {
                            R.id.rbInBusOrDropped -> PRESENT
                            R.id.rbNotified -> NOTIFIED
                            else -> ABSENT
                        }
                        // Only a real change resets toggled and calls back, passing the state from
                        // before the change.
                        if (previousState != student.mutableState) {
                            student.toggled = false
                            onStudentCheckedChange?.invoke(student, previousState)
                        }
                    }
                }
                studentSubtitleProvider?.let {
                    tvStudentDescription.visibility = VISIBLE
                    tvStudentDescription.text = it(student)
                } ?: run {
                    tvStudentDescription.visibility = GONE
                }
                // The phone icon, and its click that invokes onStudentClick, exist only when the
                // parent has a phone number.
                if (student.data.parent.phone.isEmpty()) {
                    ivPhone.visibility = GONE
                    ivPhone.setOnClickListener(null)
                } else {
                    ivPhone.visibility = VISIBLE
                    ivPhone.setOnClickListener { onStudentClick?.invoke(student) }
                }
                // The text is cleared in the else branch so a recycled view does not keep another
                // student's comment.
                if (student.data.comment.isNotEmpty()) {
                    tvStudentSchoolComment.text = student.data.comment.trim()
                    tvStudentSchoolComment.visibility = VISIBLE
                } else {
                    tvStudentSchoolComment.text = ""
                    tvStudentSchoolComment.visibility = GONE
                }
            }
        } else if (baseHolder is HeaderViewHolder) {
            // View type 2, and so this holder, only exists when headerOptions is non-null.
            val headerOptions = headerOptions!!
            val studentsAmount = students.size
            val routeDirection = routeDirection
            val estimationText = arrivalEstimationText
            baseHolder.binding.apply {
                // Each text view is only made VISIBLE when its value is non-null; otherwise it
                // keeps whatever visibility the layout or an earlier bind left.
                headerOptions.run {
                    titleText?.let { text ->
                        fifthText.text = text
                        fifthText.visibility = VISIBLE
                    }
                    stopTitle?.let { text ->
                        thirdText.text = text
                        thirdText.visibility = VISIBLE
                    }
                    stopAddress?.let { text ->
                        secondText.text = text
                        secondText.visibility = VISIBLE
                    }
                    // Inside run, isSingleStop is the HeaderOptions field, not the adapter's
                    // constructor property.
                    if (isSingleStop && studentsAmount > 0) {
                        fourthText.visibility = VISIBLE
                    }
                    arrivalEstimation?.let { text ->
                        firstText.text = text
                        firstText.visibility = VISIBLE
                    }
                }
                // Because this runs after the options block, a non-empty arrivalEstimationText
                // overrides headerOptions.arrivalEstimation in firstText.
                if (estimationText.isNotEmpty()) {
                    firstText.text = estimationText
                    firstText.visibility = VISIBLE
                }
                // The checkbox is shown only when a listener is given, and its label follows the
                // route direction.
                headerOptions.onCheckedChangeListener?.let { listener ->
                    checkBox.setOnCheckedChangeListener(listener)
                    checkBox.setText(
                        when (routeDirection) {
                            PICK_UP -> R.string.assistance_dialog_check_toggle_on_bus
                            DROP_OFF -> R.string.assistance_dialog_check_toggle_dropped
                            else -> throw WolaException(10044)
                        }
                    )
                    checkBox.visibility = VISIBLE
                }
            }
        } else if (baseHolder is EndButtonsViewHolder) {
            // The end-button row only exists when endButtonOptions is non-null.
            val endButtonOptions = endButtonOptions!!
            baseHolder.binding.run {
                button.setOnClickListener { endButtonOptions.positiveButtonCallback() }
                button.text = endButtonOptions.positiveButtonText
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        when (viewType) {
            0 -> StudentViewHolder(
                ItemMonitorAttendanceStudentBinding.inflate(parent.inflater(), parent, false)
            )
            2 -> HeaderViewHolder(
                CheckBoxFormBinding.inflate(parent.inflater(), parent, false)
            )
            else -> EndButtonsViewHolder(
                ButtonPanelBinding.inflate(parent.inflater(), parent, false)
            )
        }

    /**
     * Replaces every row; the full refresh also rebinds the header, whose fourthText depends on
     * the student count.
     */
    fun setStudents(newStudents: List<StudentMutableAttendance>) {
        students.clear()
        // Each entry is copied so that state changes stay inside the adapter.
        for (student in newStudents) {
            students += StudentMutableAttendance(
                data = student.data,
                mutableState = student.mutableState,
                toggled = student.toggled
            )
        }
        notifyDataSetChanged()
    }

    private class EndButtonsViewHolder(
        val binding: ButtonPanelBinding
    ) : ViewHolder(binding.root)

    private class HeaderViewHolder(
        val binding: CheckBoxFormBinding
    ) : ViewHolder(binding.root)

    private inner class StudentViewHolder(
        val binding: ItemMonitorAttendanceStudentBinding
    ) : ViewHolder(binding.root)
}
