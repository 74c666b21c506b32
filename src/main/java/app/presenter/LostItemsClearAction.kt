package app.presenter

import app.model.student.LostItem
import app.parent.ui.LostItemIdMatcher
import d.c.b.e.a.e_2

class LostItemsClearAction(private val presenter: LostItemsPresenter, private val lostItem: LostItem) : () -> Unit {
    override fun invoke() {
        presenter.view.adapter.run {
            e_2.m1(items, LostItemIdMatcher(lostItem.id))
            // The whole list is refreshed, since no changed position is tracked here.
            notifyDataSetChanged()
        }
    }
}
