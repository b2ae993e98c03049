/*
 * Wraps an interstitial ad together with the listener that reports its events back to this slot.
 * show records the position's property as a user property, then shows the ad only when one is set
 * and has finished loading; otherwise it does nothing.
 */
package app.ad.slot;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.jetbrains.annotations.NotNull;

import analytics.EventTracker;

import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition;

public final class InterstitialSlot extends AdSlot {

    public final AdPosition position;
    @NotNull
    public final AdListener listener;

    public InterstitialAd interstitialAd;

    /**
     * 展示该广告
     */
    public void show() {
        // The property is set before the loaded check, so it is recorded even when no ad ends up
        // shown.
        EventTracker.getInstance().setUserProperty(position.getProperty());

        InterstitialAd interstitialAd = this.interstitialAd;

        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                InterstitialAd loadedAd = this.interstitialAd;
                if (loadedAd != null) {
                    loadedAd.show();
                }
            }
        }
    }

    public InterstitialSlot(@NotNull AdPosition position, int limit) {
        super(position, limit);

        this.position = position;
        // The listener is built last and holds this slot, so its callbacks read this slot's
        // callback fields when the events arrive.
        this.listener = new InterstitialSlotListener(this);
    }
}
