/*
 * Specializes AnimatedValue for Int properties, read and written through an IntAccessor.
 */
package app.dialog

class IntAnimator(
    duration: Long,
    intAccessor: IntAccessor
) : AnimatedValue<Int>(duration, intAccessor) {
    interface IntAccessor : ValueAccessor<Int>
}
