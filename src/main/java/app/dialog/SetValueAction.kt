/*
 * When invoked, it stores a new target value and animates the accessor's property from its current
 * value to that target; it does nothing when the target is unchanged.
 */
package app.dialog

import android.animation.ValueAnimator

class SetValueAction(
    val animatedValue: AnimatedValue<Any?>,
    val newValue: Any?
) : () -> Unit {
    override fun invoke() {
        if (animatedValue.value != newValue) {
            animatedValue.value = newValue
            setIntValue(animatedValue as IntAnimator, newValue as Int)
        }
    }

    private fun setIntValue(animatedValue: IntAnimator, value: Int) {
        with(animatedValue) {
            // Cancelling first stops an older animation from writing to the same accessor.
            animator.cancel()
            animator = ValueAnimator.ofInt(accessor.getValue(), value).apply {
                duration = this@with.duration
                addUpdateListener { someUpdatedValue ->
                    accessor.setValue(someUpdatedValue.animatedValue as Int)
                }
                start()
            }
        }
    }
}
