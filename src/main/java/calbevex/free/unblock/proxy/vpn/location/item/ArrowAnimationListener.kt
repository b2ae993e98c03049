/*
 * Adapts Animation.AnimationListener so a supplied callback runs once the animation ends; start
 * and repeat events are ignored.
 */
package calbevex.free.unblock.proxy.vpn.location.item

import android.view.animation.Animation

class ArrowAnimationListener(
    private val action: () -> Unit
) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        action()
    }
}
