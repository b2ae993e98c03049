/*
 * When an ad slot reports ready, sets pendingNavigate on the activity held by its
 * WelcomeAdCoroutine owner. A null slot throws instead, and other AdCallbacks events keep their
 * inherited behaviour.
 */
package app.home.actions;

import kotlin.jvm.internal.Intrinsics;

import app.ad.callback.AdCallbacks;
import app.ad.slot.AdSlot;

import org.jetbrains.annotations.NotNull;

/**
 * 广告就绪回调
 *
 */
public final class InterstitialAdListener extends AdCallbacks {

    public InterstitialAdListener(WelcomeAdCoroutine owner) {
        this.owner = owner;
    }

    public final WelcomeAdCoroutine owner;

    @Override
    public void onAdReady(@NotNull AdSlot ad) {
        if (ad == null) {
            Intrinsics.checkNotNullParameter(null, "ad");
            throw null;
        }
        app.util.FeedbackLog.isDebug();
        // owner.activity must be set before the ad is ready, or this line throws.
        owner.activity.pendingNavigate = true;
    }

}
