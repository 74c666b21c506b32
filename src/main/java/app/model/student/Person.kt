/*
 * Holds a person's contact details and role, and only code in this module can construct one. Every
 * field except email can be changed after creation and is exposed to Java as a plain field.
 */
package app.model.student

class Person internal constructor(
    id: String?,
    role: Role?,
    name: String,
    email: String,
    phone: String,
    address: String?,
    note: String?
) : Entity {
    @JvmField
    var id: String? = id
    @JvmField
    var role: Role? = role
    @JvmField
    var name: String = name
    @JvmField
    val email: String = email
    @JvmField
    var phone: String = phone
    @JvmField
    var address: String? = address
    @JvmField
    var note: String? = note

    /**
     * Each role has a fixed integer code, with PARENTS as 0 and MONITOR as 1.
     */
    enum class Role(val code: Int) {
        PARENTS(0), MONITOR(1);

        companion object
    }
}
