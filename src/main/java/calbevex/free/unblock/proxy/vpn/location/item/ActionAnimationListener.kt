/*
 * Adapts Animation.AnimationListener so that a caller's lambda runs when the animation ends; start
 * and repeat events are ignored.
 */
package calbevex.free.unblock.proxy.vpn.location.item

import android.view.animation.Animation

class ActionAnimationListener(val action: () -> Unit) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        action.invoke()
    }

    override fun onAnimationStart(animation: Animation?) {}


}
