package app.parent.ui

/**
 * Matches rows by the raw id string alone.
 */
class LostItemIdMatcher(private val itemId: String) : (LostItemAdapter.AdapterLostItem) -> Boolean {
    override fun invoke(other: LostItemAdapter.AdapterLostItem): Boolean = other.data.id == itemId
}
