package app.ui.animation;

import android.animation.Animator;

import org.jetbrains.annotations.Nullable;

/**
 * Animator listener with empty callbacks; subclasses override only the ones they need.
 */
public abstract class AnimatorAdapter implements Animator.AnimatorListener {


    /**
     * Empty so subclasses override only what they need; onAnimationEnd stays abstract and must be
     * implemented.
     */
    @Override public void onAnimationStart(@Nullable  Animator animation) {

    }


    @Override public void onAnimationCancel(@Nullable  Animator animation) {

    }


    @Override public void onAnimationRepeat(@Nullable  Animator animation) {

    }
}
