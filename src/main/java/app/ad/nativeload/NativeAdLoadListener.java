/*
 * Receives a loaded native ad from the Google Mobile Ads loader and passes it on. It fills the
 * given NativeAdHolder with the ad, the id's native settings and an expiry time, then hands the
 * holder to the onLoaded callback.
 */
package app.ad.nativeload;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import kotlin.jvm.functions.Function1;

import app.ad.config.AdIdConfig;
import app.ad.slot.AdSlot;
import app.ad.slot.NativeAdHolder;

public final class NativeAdLoadListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    public final NativeAdHolder slot;
    public final AdIdConfig adConfig;
    public final Function1<? super AdSlot, kotlin.Unit> onLoaded;

    public NativeAdLoadListener(NativeAdHolder slot, AdIdConfig adConfig, Function1<? super AdSlot, kotlin.Unit> onLoaded) {
        this.slot = slot;
        this.adConfig = adConfig;
        this.onLoaded = onLoaded;
    }

    @Override
    public final void onUnifiedNativeAdLoaded(UnifiedNativeAd it) {
        slot.setNativeAd(it);
        // adControl may be null, and it is passed on unchanged either way.
        slot.setTracker(adConfig.adControl);
        // expiredTime is configured in seconds
        slot.expireTime = System.currentTimeMillis() + adConfig.expiredTime * 1000L;
        // Runs last, so the callback gets a holder whose ad, settings and expireTime are already
        // set.
        onLoaded.invoke(slot);
    }
}
