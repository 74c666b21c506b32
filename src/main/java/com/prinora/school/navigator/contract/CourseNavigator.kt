package com.prinora.school.navigator.contract

/**
 * Marker of the information screen's activity.
 */
interface CourseNavigator : BaseNavigator
