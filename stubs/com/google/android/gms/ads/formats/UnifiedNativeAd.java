// Stand-in for the Google Mobile Ads SDK formats.UnifiedNativeAd (play-services-ads before 20, not
// served): a placeholder native ad with fixed texts, no icon and an empty media content (no images
// are fetched). A UnifiedNativeAdView showing it reports the impression (once) and the clicks to
// the loader's AdListener, until destroy().
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final MediaContent mediaContent = new MediaContent() {
    };
    private AdListener adListener;
    private boolean impressionRecorded;

    public UnifiedNativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return "Ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public void destroy() {
        adListener = null;
    }

    void recordImpression() {
        if (impressionRecorded) {
            return;
        }
        impressionRecorded = true;
        if (adListener != null) {
            adListener.onAdImpression();
        }
    }

    /**
     * A click here only notifies the listener; in the SDK a click also opens the ad's landing
     * page.
     */
    void recordClick() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }
}
