/*
 * Binds students to absence rows, each showing the name, a combined comment block and a
 * confirmation line. setStudents replaces the list and gives each student id not seen before the
 * next counter value, which getItemId returns so RecyclerView can track rows with stable ids.
 * onBindViewHolder reads the student's absence, picks a message for its computed status, formats
 * any confirmation time with a per-thread day/month formatter, and hides the comment group when no
 * text results. A row click passes that row's student to the callback given at construction.
 */
package app.parent.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.helper.DateHelper
import app.model.student.Absence.AbsenceStatus
import app.model.student.Student
import app.util.capitalizeFirst
import app.util.inflate
import com.prinora.domain.exceptions.WolaException
import com.prinora.school.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class AbsenceListAdapter(private var clickCallback: (Student) -> Unit) : RecyclerView.Adapter<AbsenceListAdapter.AbsenceHolder>() {

    private val students = ArrayList<Student>()

    /**
     * Stable ids storage, keyed by student id.
     */
    private val stableIds = ArrayMap<String, Long>()

    /**
     * Next stable id to hand out; it only grows, so one id never goes to two different students.
     */
    private var nextId = 0L

    class AbsenceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView = itemView.findViewById(R.id.tvStudentName)
        var commentsView: TextView = itemView.findViewById(R.id.tvComments)
        var confirmationView: TextView = itemView.findViewById(R.id.tvConfirmation)
        var commentsGroup: Group = itemView.findViewById(R.id.gComments)
    }

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = students.size

    /**
     * Shows the given students; a student keeps its stable id across calls.
     */
    fun setStudents(newStudents: List<Student>) {
        students.clear()
        students.addAll(newStudents)
        // Entries are never removed, so a student that leaves the list and comes back later gets
        // its old id again; a student listed twice gets a single id.
        newStudents.forEach { if (!stableIds.containsKey(it.id)) stableIds[it.id] = nextId++ }
        notifyDataSetChanged()
    }
    /**
     * Throws when the row's student id has no entry in stableIds.
     */
    override fun getItemId(position: Int): Long = stableIds[students[position].id] ?: throw WolaException(10043)

    override fun onBindViewHolder(holder: AbsenceHolder, position: Int) {
        val student = students[position]
        holder.itemView.setOnClickListener { clickCallback(student) }

        holder.nameView.text = student.name

        // build and get comments
        var message = if (student.comment.isNotEmpty()) student.comment + "\n\n" else ""
        val context = holder.itemView.context
        // With no absence the status is null and both branches below give empty text, so the
        // placeholder is never put into a string.
        val bus = student.absence?.comment ?: "<ERROR>"
        val reason = student.absence?.reason
        val confirmation = student.absence?.confirmation
        val status = student.absence?.computeStatus()
        // A non-blank reason picks the format strings that take the reason as a third argument.
        message += if (!reason.isNullOrBlank())
            when (status) {
                AbsenceStatus.NOT_MORNING -> context.getString(R.string.assistance_absent_morning_reason, student.name, bus, reason)
                AbsenceStatus.NOT_AFTERNOON -> context.getString(R.string.assistance_absent_afternoon_reason, student.name, bus, reason)
                AbsenceStatus.NOT_ANY -> context.getString(R.string.assistance_absent_morning_afternoon_reason, student.name, bus, reason)
                null, AbsenceStatus.GOING -> ""
            }
        else
            when (status) {
                AbsenceStatus.NOT_MORNING -> context.getString(R.string.assistance_absent_morning, student.name, bus)
                AbsenceStatus.NOT_AFTERNOON -> context.getString(R.string.assistance_absent_afternoon, student.name, bus)
                AbsenceStatus.NOT_ANY -> context.getString(R.string.assistance_absent_morning_afternoon, student.name, bus)
                null, AbsenceStatus.GOING -> ""
            }

        // The confirmation line is filled only for an actual absence; otherwise it is cleared so a
        // recycled holder does not keep a previous row's text.
        if (status != AbsenceStatus.GOING && status != null) {
            if (confirmation != null) {
                // day/month formatter is cached per thread in DateHelper
                var formatter = DateHelper.dateFormatter.get()
                // The first bind on a thread creates a "d/M" formatter in the default zone and
                // stores it, so later binds reuse it; a confirmation on 5 March formats as "5/3".
                if (formatter == null) {
                    formatter = SimpleDateFormat("d/M", Locale.getDefault())
                    formatter.timeZone = TimeZone.getDefault()
                    DateHelper.dateFormatter.set(formatter)
                }
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                calendar.timeInMillis = confirmation.time.ms
                // The date text gets its first letter capitalized and is joined with ", " to
                // DateHelper's hour text for the same millisecond value.
                val hourString = formatter.format(calendar.time).capitalizeFirst() + ", " + DateHelper.getHourAmPm(confirmation.time.ms)
                holder.confirmationView.text = context.getString(R.string.assistance_absent_cofirmation_confirmed, confirmation.name, hourString)
                holder.confirmationView.setTextColor(context.resources.getColor(R.color.absence_text_confirmed))
            } else {
                holder.confirmationView.text = context.getString(R.string.assistance_absent_cofirmation_unconfirmed)
                holder.confirmationView.setTextColor(context.resources.getColor(R.color.absence_text_unconfirmed))
            }
        } else {
            holder.confirmationView.text = ""
        }

        // show or hide comments group
        if (message.isEmpty()) {
            holder.commentsGroup.visibility = View.GONE
        } else {
            holder.commentsGroup.visibility = View.VISIBLE
            holder.commentsView.text = message.trim()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsenceHolder = AbsenceHolder(parent.inflate(R.layout.item_parent_absence))
}
