/*
 * Lets an IntAnimator read and write the map's bottom padding, keeping owner.bottomPadding in step
 * with the padding applied to the map.
 */
package app.helper

import app.dialog.IntAnimator
import com.google.android.gms.maps.GoogleMap

class PaddingBinding(private val owner: BusMarkerManager, private val map: GoogleMap) : IntAnimator.IntAccessor {
    override fun getValue(): Int = owner.bottomPadding

    override fun setValue(value: Int) {
            owner.bottomPadding = value
            map.setPadding(0, 0, 0, value)
        }
}
