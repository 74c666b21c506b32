package app.dialog

import android.content.res.Resources
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.IdRes
import app.util.tintIcon

/**
 * Class is used to "link" a MenuItem to the view.
 * Finds the relevant MenuItem by id.
 * Also provides capability to make the items tinted.
 */
class MenuItemHolder {

    /**
     * A null menuItem means nothing is bound yet, and a null visible or tinted means it was never
     * set; bindMenuItem applies only the values that were set.
     */
    private var menuItem: MenuItem? = null
    private var visible: Boolean? = null
    private var tinted: Boolean? = null

    /**
     * Sets whether the Item gets tinted
     */
    fun applyTint(resources: Resources, tint: Boolean) {
        // Stored so the tint is reapplied on the next bind; applied now only if an item is already
        // bound.
        tinted = tint
        menuItem?.let { tintIcon(it, resources, tint) }
    }

    /**
     * Sets visibility of the Item
     */
    fun setVisible(visible: Boolean) {
        this.visible = visible
        menuItem?.setVisible(visible)
    }

    /**
     * Look for item with [menuItemId] id in [menu] and set the properties stored in the class
     * to the MenuItem
     */
    fun bindMenuItem(resources: Resources, menu: Menu, @IdRes menuItemId: Int) {
        // findItem may return null; the stored values then wait for the next successful bind.
        menuItem = menu.findItem(menuItemId)
        menuItem?.let { item ->
            tinted?.let { tintIcon(item, resources, it) }
            visible?.let { item.isVisible = it }
        }
    }
}
