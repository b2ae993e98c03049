/*
 * Forwards interstitial ad events from the Google Mobile Ads AdListener to one InterstitialSlot.
 * Click and open go through trackClick and trackShow, which also log the event. Close, failure and
 * load call the slot's callbacks directly. Every callback is null-checked and skipped if unset.
 */
package app.ad.slot;

import com.google.android.gms.ads.AdListener;

import kotlin.jvm.functions.Function1;

public final class InterstitialSlotListener extends AdListener {

    public final InterstitialSlot slot;

    public InterstitialSlotListener(InterstitialSlot slot) {
        this.slot = slot;
    }

    @Override
    public final void onAdClicked() {
        // trackClick starts the click log first, and the callback it returns then runs here.
        kotlin.jvm.functions.Function0<kotlin.Unit> action = slot.trackClick();
        if (action != null) {
            action.invoke();
        }
    }

    @Override
    public final void onAdClosed() {
        kotlin.jvm.functions.Function0<kotlin.Unit> action = slot.onClosed;
        if (action != null) {
            action.invoke();
        }
    }

    @Override
    public final void onAdFailedToLoad(int i) {
        Function1<? super String, kotlin.Unit> callback = slot.onFailed;
        if (callback != null) {
            callback.invoke(String.valueOf(i));
        }
    }

    @Override
    public final void onAdLoaded() {
        Function1<? super AdSlot, kotlin.Unit> callback = slot.onLoaded;
        if (callback != null) {
            // The loaded slot goes to the handler, which binds it and reports it to the cache.
            callback.invoke(slot);
        }
    }

    @Override
    public final void onAdOpened() {
        // For interstitials, opening the ad counts as the show event.
        kotlin.jvm.functions.Function0<kotlin.Unit> action = slot.trackShow();
        if (action != null) {
            action.invoke();
        }
    }
}
