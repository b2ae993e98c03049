/*
 * Animator listener that toggles the drag panel's collapse icon at one end of the animation,
 * chosen by the expanded flag.
 */
package app.client.core.main.module.panel.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import calbevex.free.unblock.proxy.vpn.home.view.DragPanelLayout

/**
 * Shows the collapse icon when it starts sliding in (expanded) and hides it once it has slid out.
 */
class ExpandAnimatorListener(private val callback: DragPanelLayout.DragCallback, private val expanded: Boolean) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        // Shown at the start, so the icon is visible for the whole slide in.
        if (expanded) callback.setCollapseIconVisible(true)
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!expanded) callback.setCollapseIconVisible(false)
    }
}
