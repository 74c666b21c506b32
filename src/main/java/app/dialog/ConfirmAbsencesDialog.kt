package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.student.Route
import app.model.student.Student
import app.parent.ui.AbsenceAdapter
import app.parent.ui.StudentMatcher
import com.prinora.school.R

/**
 * A dialog to confirm absences of a list of students.
 *
 * @constructor Extends MapDialog to wrap the implementation
 * @param viewModelProvider Provider of the adapter's state model
 * @param positiveButtonAction Callback to implement the behavior of the positive button
 * @param route The route used to look up each student's stop
 * @param students List of students that are affected by the absence
 */
class ConfirmAbsencesDialog
/**
 * A dialog to confirm absences of a list of students.
 */
(context: Context, viewModelProvider: ViewModelProvider, positiveButtonAction: () -> Unit, route: Route, students: List<Student>) : MapDialog(context) {

    /** Resource id for drawing the layout */
    override val layoutId: Int = R.layout.dialog_map_confirm_absences
    /** The view element to display the list of affected students */
    private lateinit var mRvConfirmAbsences: RecyclerView
    /** The positive button */
    private lateinit var mBtnPositive: Button
    /** Class to manage data and UI of the list of selected students */
    private val adapter = AbsenceAdapter()

    /**
     * This dialog does not update its title, body or positive button.
     */
    override fun updateTitle() {}
    override fun updateBody() {}
    override fun updatePositiveButton() {}

    init {
        // Back presses and outside touches do not close the dialog. Only onNegative dismisses it.
        setCancelable(false)

        // drop earlier entries of these students, then add fresh ones and sort the list
        for (student in students) {
            adapter.students.removeAll(StudentMatcher(student))
        }
        // One state model from the provider is shared by every student entry. It follows the
        // provider's scope, not this dialog.
        val stateModel = viewModelProvider.get(AbsenceAdapter.AbsenceState::class.java)
        adapter.students.addAll(students.map { student ->
            val stop = route.findSlotById(student.stopIds.getOrNull(0) ?: "")
            AbsenceAdapter.AdapterStudent(student, stop?.position2 ?: 1, stateModel)
        })
        // Sorting happens after the add, so new entries take their place among any entries that
        // were kept.
        adapter.students.sort()

        // Runs before the list is attached in onCreate.
        adapter.notifyDataSetChanged()
        // onPositive runs the action but does not dismiss the dialog.
        listener = PositiveCallback(positiveButtonAction, this)
    }

    /**
     * Binds the view references and enables the positive button.
     */
    override fun bindViews() {
        super.bindViews()
        mRvConfirmAbsences = findViewById<RecyclerView>(R.id.rvConfirmAbsences)!!
        mBtnPositive = findViewById<Button>(R.id.btnPositive)!!
        // The positive button is enabled on every bind, without waiting for any selection.
        mBtnPositive.setEnabled(true)
    }

    /**
     * Sets up the list with the adapter.
     *
     * @param savedInstanceState
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mRvConfirmAbsences.layoutManager = LinearLayoutManager(context)
        mRvConfirmAbsences.adapter = adapter
        mRvConfirmAbsences.addItemDecoration(adapter.SpacingDecoration())

        mRvConfirmAbsences.visibility = View.VISIBLE
    }

    /**
     * An listener-callback to react on pressing the positive button.
     */
    class PositiveCallback
    /**
     * An listener-callback to react on pressing the positive button.
     *
     * @param positiveButtonAction The action to be performed by the positive button
     * @param dialog The dialog instance to control dismissal
     */
    (private val positiveButtonAction: () -> Unit, private val dialog: ConfirmAbsencesDialog) : MapDialog.MapDialogListener {

        /**
         * Dismisses the dialog
         */
        override fun onNegative() {
            dialog.dismiss()
        }

        /**
         * Executes the injected action
         */
        override fun onPositive() {
            positiveButtonAction.invoke()
        }
    }
}
