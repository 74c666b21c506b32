/*
 * Matches an adapter lost item that has the same id as the given LostItem.
 */
package app.parent.ui

import app.model.student.LostItem

class LostItemMatcher(private val student: LostItem) : (LostItemAdapter.AdapterLostItem) -> Boolean {
    override fun invoke(other: LostItemAdapter.AdapterLostItem): Boolean {
        return other.data.id == student.id
    }
}
