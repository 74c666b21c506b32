/*
 * Holds two values as an immutable, Serializable pair with value-based equality and hashing.
 */
package app.util

import java.io.Serializable

class Pair<A, B>(val first: A, val second: B) : Serializable {
    override fun toString(): String {
        return "($first, $second)"
    }

    override fun equals(other: Any?): Boolean {
        // Matches any Pair with equal members, whatever its type parameters are.
        return this === other || (other is Pair<*, *> && first == other.first && second == other.second)
    }

    override fun hashCode(): Int {
        // A null member counts as 0; for example, Pair(null, 3) hashes to 0 * 31 + 3 = 3.
        return (first?.hashCode() ?: 0) * 31 + (second?.hashCode() ?: 0)
    }
}
