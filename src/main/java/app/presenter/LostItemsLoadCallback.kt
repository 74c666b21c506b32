/*
 * Merges a loaded list of lost items into the view's adapter, or reports the failure. On success
 * it removes adapter entries whose id matches a loaded item, then wraps each loaded item with a
 * shared LostItemState model, sorts the list and refreshes the adapter. On error it tracks the
 * exception and queues ShowLostItemsErrorTask.
 */
package app.presenter

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.core.callback.Callback
import app.di.TrackerImpl
import app.model.student.LostItem
import app.parent.ui.LostItemAdapter

class LostItemsLoadCallback(
    private val presenter: LostItemsPresenter
) : Callback<List<LostItem>> {
    override fun onSuccess(result: List<LostItem>) {
        val adapter = presenter.view.getBookingState()
        // The view must be a Fragment; the state model is scoped to it, so every wrapped item
        // shares one instance.
        val modelFactory = ViewModelProvider(presenter.view as Fragment)
        // Drop entries already shown for the loaded items before adding them again
        for (lostItem in result) {
            adapter.items.removeAll { it.data.id == lostItem.id }
        }
        val stateModel = modelFactory.get(LostItemAdapter.LostItemState::class.java)
        adapter.items.addAll(
            result.map {
                LostItemAdapter.AdapterLostItem(it, stateModel)
            }
        )
        // The sort uses the items' own ordering. A full refresh follows because items were removed
        // and inserted at arbitrary positions.
        adapter.items.sort()
        adapter.notifyDataSetChanged()
    }

    override fun onError(exception: Exception) {
        (presenter.tracker as TrackerImpl).trackException(exception)
        presenter.activeQueue.queueTask(ShowLostItemsErrorTask(presenter, exception))
    }

}
