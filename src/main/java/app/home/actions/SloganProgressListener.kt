/*
 * Animator update listener that copies each animated value into the progress of the slogan
 * TextProgress on the welcome screen.
 */
package app.home.actions

import android.animation.ValueAnimator
import calbevex.free.unblock.proxy.vpn.home.ui.WelcomeActivity
import calbevex.free.unblock.proxy.vpn.home.view.TextProgress
import wifisecurity.ufovpn.android.R

class SloganProgressListener(
    private val activity: WelcomeActivity,
    delay: Long,
    startOnLaunch: Boolean,
    onDone: () -> Unit
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The view is looked up on every frame, and the animator must produce Float values or the
        // cast below throws.
        val progressView = activity.findViewById<TextProgress>(R.id.tv_slogan)
        progressView.progress = animation.animatedValue as Float
    }
}
