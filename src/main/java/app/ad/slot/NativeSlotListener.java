package app.ad.slot;

import com.google.android.gms.ads.AdListener;

import m1.n.a.l;

/**
 * Has no onAdLoaded; native loads reach onLoaded through NativeAdLoadListener.
 */
public final class NativeSlotListener extends AdListener {

    public final NativeAdHolder slot;

    public NativeSlotListener(NativeAdHolder slot) {
        this.slot = slot;
    }

    @Override
    public final void onAdClicked() {
        m1.n.a.a<m1.g> action = slot.trackClick();
        if (action != null) {
            action.invoke();
        }
    }

    @Override
    public final void onAdClosed() {
        m1.n.a.a<m1.g> action = slot.onClosed;
        if (action != null) {
            action.invoke();
        }
    }

    @Override
    public final void onAdFailedToLoad(int i) {
        l<? super String, m1.g> callback = slot.onFailed;
        if (callback != null) {
            callback.invoke(String.valueOf(i));
        }
    }

    /**
     * Shows are counted on impression here, not on open as in the interstitial listener.
     */
    @Override
    public final void onAdImpression() {
        m1.n.a.a<m1.g> action = slot.trackShow();
        if (action != null) {
            action.invoke();
        }
    }
}
