// Stand-in for the Google Mobile Ads SDK formats.NativeAd (play-services-ads before 20, not served):
// only its Image type, the type of UnifiedNativeAd.getIcon().
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
