/*
 * Domain model of a student on a route, with parent details, optional attendance and absence, and
 * the ids of the stops the student uses. It is a plain class, and the equality, hashing and text
 * methods are written out by hand over all eight properties.
 */
package app.model.student

class Student(
    val id: String,
    var routeId: String,
    val name: String,
    val comment: String,
    val parent: Parent,
    val attendance: Attendance?,
    val absence: Absence?,
    val stopIds: List<String>
) : Entity {

    /**
     * Two students are equal only when all eight properties match, including the stopIds list,
     * whose order matters.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Student) return false

        if (id != other.id) return false
        if (routeId != other.routeId) return false
        if (name != other.name) return false
        if (comment != other.comment) return false
        if (parent != other.parent) return false
        if (attendance != other.attendance) return false
        if (absence != other.absence) return false
        if (stopIds != other.stopIds) return false

        return true
    }

    /**
     * Combines the same eight properties with the multiplier 31, and a null attendance or absence
     * adds 0. routeId is a var, so changing it alters the hash of a student already stored in a
     * hash-based set or map.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + routeId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + comment.hashCode()
        result = 31 * result + parent.hashCode()
        result = 31 * result + (attendance?.hashCode() ?: 0)
        result = 31 * result + (absence?.hashCode() ?: 0)
        result = 31 * result + stopIds.hashCode()
        return result
    }

    /**
     * Prints every property without quotes, with nested objects shown through their own toString.
     */
    override fun toString() =
        "Student(" +
        "id=$id, " +
        "routeId=$routeId, " +
        "name=$name, " +
        "comment=$comment, " +
        "parent=$parent, " +
        "attendance=$attendance, " +
        "absence=$absence, " +
        "stopIds=$stopIds)"
}
