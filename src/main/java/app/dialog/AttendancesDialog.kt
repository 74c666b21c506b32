package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attendance.StudentMutableAttendance
import app.model.student.Direction
import app.parent.ui.AttendanceAdapter
import com.prinora.school.R

/**
 * Support class for presenting lists of students with attendance records and displaying them in a map dialog.
 *
 * @constructor Initialization is done as per MapDialog with additional implementation for showing a list of students.
 */
class AttendancesDialog
/**
 * Initialization is done as per MapDialog with additional implementation for showing a list of students.
 *
 * @param titlePrefix Title prefix for the header
 * @param stopName Name of the stop
 * @param address The address of the stop
 * @param singleStop Single-stop flag for the header
 * @param dismissAction Callback to perform actions after dismissing the dialog
 * @param positiveButtonText Label to display on the positive button
 * @param positiveButtonAction Callback to implement the action of the positive button
 * @param students The list of students/attendances to display
 * @param onChildToggleClick Callback for clicks on a student
 * @param readOnlyMode Puts the adapter into read-only mode
 * @param filterButtonListener Callback for the header's filter switch; without it no listener is set
 */
(context: Context, routeDirection: Direction, titlePrefix: String? = null, stopName: String? = null,
 address: String? = null, singleStop: Boolean = false, etaStamp: String? = null,
 dismissAction: ((MapDialog) -> Unit)?= null, positiveButtonText: String,
 positiveButtonAction: ((AttendancesDialog) -> Unit), students: MutableList<StudentMutableAttendance>,
 private val onChildToggleClick: ((StudentMutableAttendance) -> Unit)? = null, readOnlyMode: Boolean = false,
 filterButtonListener: ((Boolean?, ArrayList<StudentMutableAttendance>) -> Unit)? = null) : MapDialog(context) {

    /** Layout resource for this dialog */
    override val layoutId: Int = R.layout.dialog_map_attendances
    /** The view control for the list of students */
    private lateinit var mRvAttendances: RecyclerView
    /** The adapter class with implementation to draw, present and manage the list of students */
    private var adapter: AttendanceAdapter? = null

    init {
        setCancelable(true)
        // Without dismissAction, dismissCallback keeps whatever MapDialog assigned.
        if (dismissAction!= null) {
            this.dismissCallback = dismissAction
        }
        this.dismissOnAction = false
        // Without filterButtonListener, the header gets a null listener and toggling the filter
        // calls nothing here.
        val onFilterCheckedChanged: CompoundButton.OnCheckedChangeListener? = if (filterButtonListener != null) CompoundButton.OnCheckedChangeListener { compoundButton, b -> onFilterToggled(filterButtonListener, compoundButton, b) } else { null }
        // The adapter is built before the views exist. It is attached to the list only in
        // onCreate.
        val attendanceAdapter = AttendanceAdapter(
            routeDirection = routeDirection,
            endButtonOptions = AttendanceAdapter.EndButtonOptions(positiveButtonText, ApplyCallbackAction(positiveButtonAction, this)),
            headerOptions = AttendanceAdapter.HeaderOptions(titlePrefix, stopName, address, etaStamp, singleStop, onFilterCheckedChanged)
        )
        attendanceAdapter.readOnly = readOnlyMode
        attendanceAdapter.setStudents(students)
        adapter = attendanceAdapter
    }

    /**
     * Binds the view references.
     */
    override fun bindViews() {
        super.bindViews()
        // The !! makes a layout without rvAttendances fail here, at binding.
        mRvAttendances = findViewById<RecyclerView>(R.id.rvAttendances)!!
    }

    /**
     * Sets up the list with the adapter, if there is one.
     *
     * @param savedInstanceState
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val attendanceAdapter = adapter
        if (attendanceAdapter != null) {
            // The click callback is set here rather than in init. A null value leaves student
            // clicks without a handler.
            attendanceAdapter.onStudentClick = onChildToggleClick
            // Nested scrolling is turned off so the list does not pass scroll gestures on to a
            // parent.
            mRvAttendances.setNestedScrollingEnabled(false)
            mRvAttendances.layoutManager = LinearLayoutManager(context)
            mRvAttendances.adapter = attendanceAdapter

            mRvAttendances.visibility = View.VISIBLE
        }
    }

    /**
     * Scrolls the list back to the top
     */
    public override fun onEnterAnimationEnd() {
        mRvAttendances.scrollToPosition(0)
    }

    /**
     * Dismisses the dialogs and clears the dismissCallback variable
     */
    fun dismissAndClear() {
        // Clearing dismissCallback first means dismiss() finds no callback to run.
        this.dismissCallback = null
        this.dismiss()
    }

    /**
     * Returns a copy of the adapter's students, or null without an adapter.
     *
     * @return Copy of the students
     */
    val selectedAttendances: MutableList<StudentMutableAttendance>?
        get() = adapter?.let { ArrayList(it.students) }

    /**
     * Passes the toggle state and a copy of the students to the filter callback
     * and refreshes the list.
     *
     * @param filterButton
     * @param buttonView
     * @param isChecked
     */
    private fun onFilterToggled(filterButton: ((Boolean?, ArrayList<StudentMutableAttendance>) -> Unit), buttonView: CompoundButton, isChecked: Boolean) {
        // The copy shares the attendance objects with the adapter. Changes the callback makes to
        // those objects show up after the redraw, but adding or removing list entries does not
        // reach the adapter. The !! relies on init having set the adapter before any toggle.
        filterButton.invoke(isChecked, ArrayList(adapter!!.students))
        adapter!!.notifyDataSetChanged()
    }

    /** Shows the list again with its current states. */
    fun refresh() {
        adapter?.notifyDataSetChanged()
    }

    /** Replaces the arrival estimation shown in the header. */
    fun setArrivalEstimation(text: String) {
        adapter?.arrivalEstimationText = text
        adapter?.notifyDataSetChanged()
    }

    /**
     * Scrolls the list to the given position
     *
     * @param y position
     */
    fun scrollToPosition(y: Int) {
        mRvAttendances.scrollToPosition(y)
    }
}
