package app.helper

import app.dialog.IntAnimator
import d.c.a.b.j.b

class PaddingBinding(private val owner: BusMarkerManager, private val map: b) : IntAnimator.IntAccessor {
    /**
     * Each write stores the value and passes it to setPadding as bottom padding, with the other
     * three sides always 0.
     */
    override var value: Int
        get() = owner.bottomPadding
        set(value) {
            owner.bottomPadding = value
            map.setPadding(0, 0, 0, value)
        }
}
