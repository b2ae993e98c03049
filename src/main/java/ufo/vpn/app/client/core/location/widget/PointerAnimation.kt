package ufo.vpn.app.client.core.location.widget

import android.view.animation.Animation
import android.view.animation.RotateAnimation

/**
 * Spins the speed-test pointer a full turn around its own centre; callers set duration, repeat
 * count and interpolator.
 */
class PointerAnimation : RotateAnimation(
    0f, 360f,
    Animation.RELATIVE_TO_SELF, 0.5f,
    Animation.RELATIVE_TO_SELF, 0.5f
)
