/*
 * Runs a callback when an animation finishes, unless the animation was cancelled first.
 * onAnimationCancel sets the flag and onAnimationEnd checks it, which works because Animator
 * reports cancel before end for a cancelled run.
 */
package app.home.actions;

import android.animation.Animator;

import app.ui.animation.AnimatorAdapter;

import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.home.ui.WelcomeActivity;

public final class AnimationEndListener extends AnimatorAdapter {

    public final kotlin.jvm.functions.Function0 endCallback;

    /**
     * Once set it stays true, so this instance never fires the callback again after a cancel.
     */
    public boolean cancelled;

    public AnimationEndListener(WelcomeActivity activity, long delay, boolean withActionCallback, kotlin.jvm.functions.Function0 endCallback) {
        this.endCallback = endCallback;
    }

    @Override
    public void onAnimationCancel(@Nullable Animator animator) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(@Nullable Animator animator) {
        if (!cancelled) {
            kotlin.jvm.functions.Function0 callback = endCallback;
            if (callback != null) {
                // The callback's result is cast to Unit, so it must return Unit or null.
                kotlin.Unit invoke = (kotlin.Unit) callback.invoke();
            }
        }
    }
}
