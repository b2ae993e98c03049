// Stand-in for the Google Mobile Ads SDK formats.NativeAdOptions (play-services-ads before 20, not
// served): native ad options; the callers set none, so it carries nothing.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
