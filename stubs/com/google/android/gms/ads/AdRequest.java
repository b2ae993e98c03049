// Stand-in for the Google Mobile Ads SDK AdRequest (play-services-ads before 20, not served):
// an ad request; the callers set no targeting, so it carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
