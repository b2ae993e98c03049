/*
 * Forwards native ad events from the Google Mobile Ads AdListener to one NativeAdHolder. Clicks
 * and impressions go through trackClick and trackShow, which log the event and return the
 * callback. Close and failure call the slot's callbacks directly, and unset callbacks are skipped.
 */
package app.ad.slot;

import com.google.android.gms.ads.AdListener;

import kotlin.jvm.functions.Function1;

public final class NativeSlotListener extends AdListener {

    public final NativeAdHolder slot;

    public NativeSlotListener(NativeAdHolder slot) {
        this.slot = slot;
    }

    @Override
    public final void onAdClicked() {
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
    public final void onAdImpression() {
        kotlin.jvm.functions.Function0<kotlin.Unit> action = slot.trackShow();
        if (action != null) {
            action.invoke();
        }
    }
}
