/*
 * Bundles an accessor that reads and writes a property with a duration, the running animator and
 * the last target value.
 */
package app.dialog

import android.animation.ValueAnimator

abstract class AnimatedValue<T>(
    val duration: Long,
    valueAccessor: ValueAccessor<T>
) {
    var accessor: ValueAccessor<T> = valueAccessor
    var animator: ValueAnimator = ValueAnimator()
    var value: T = valueAccessor.getValue()

    interface ValueAccessor<T> {
        fun getValue(): T
        fun setValue(value: T)
    }
}
