package app.presenter

import com.prinora.school.WolaSchoolApplication

/**
 * Holds a timestamp that starts at the application's current timestamp.
 */
class TimestampHolder {

    /**
     * Read from the application once at construction; later changes there are not followed.
     */
    var timestamp: Long = WolaSchoolApplication.startTime

}
