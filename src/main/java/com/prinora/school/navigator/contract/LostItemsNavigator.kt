/*
 * From the list, opens one lost item by value or opens the add form.
 */
package com.prinora.school.navigator.contract

import app.model.student.LostItem

/**
 * The lost items list.
 */
interface LostItemsNavigator : NotificationsIconBaseNavigator {
    fun openLostItem(lostItem: LostItem)
    fun openAddLostItem()
}
