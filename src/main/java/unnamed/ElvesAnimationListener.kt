/*
 * Copies each animation frame's value into the ElvesImage's startAngle and invalidates the view so
 * it redraws; both switch values behave the same.
 */
package unnamed

import android.animation.ValueAnimator
import calbevex.free.unblock.proxy.vpn.home.view.ElvesImage

class ElvesAnimationListener(
    private val switchId: Int,
    private val elves: ElvesImage
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (switchId) {
            0, 1 -> {
                // The animator must produce Float values, or the cast throws.
                elves.startAngle = animation.animatedValue as Float
                elves.invalidate()
            }

            else -> throw NullPointerException()
        }
    }
}
