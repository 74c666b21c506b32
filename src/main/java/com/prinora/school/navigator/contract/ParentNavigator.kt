/*
 * Opens one student's absences, passing the Student itself from the parent's list.
 */
package com.prinora.school.navigator.contract

import app.model.student.Student

/**
 * The parent's absences: the students list and one student's absence.
 */
interface ParentNavigator : NotificationsIconBaseNavigator {
    fun openStudentAbsences(student: Student)
}
