/*
 * Matches an adapter lost item whose id equals the given LostItemId.
 */
package app.parent.ui

import app.model.student.LostItemId

class LostItemIdMatcher(private val itemId: LostItemId) : (LostItemAdapter.AdapterLostItem) -> Boolean {
    override fun invoke(other: LostItemAdapter.AdapterLostItem): Boolean = other.data.id == itemId
}
