/*
 * Represents a three-part version number, checks each part at construction, and packs the parts
 * into one Int used for ordering, equality and hashing.
 */
package app.util

class Version(val major: Int, val minor: Int, val patch: Int) : Comparable<Version> {
    // All three components packed into one int for comparison
    val packed: Int

    init {
        // The 0..255 limit keeps each part inside its own byte of packed, so two different
        // versions never share a value.
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // For example, 1.5.0 packs to 65536 + 1280 + 0 = 66816.
        packed = (major shl 16) + (minor shl 8) + patch
    }

    /**
     * Subtraction cannot overflow here, because every packed value lies between 0 and 16777215.
     */
    override fun compareTo(other: Version) = packed - other.packed

    override fun equals(other: Any?) = (this === other) || (other is Version && packed == other.packed)

    override fun hashCode() = packed

    override fun toString() = "$major.$minor.$patch"

    companion object {
        val DEFAULT = Version(1, 5, 0)
    }
}
