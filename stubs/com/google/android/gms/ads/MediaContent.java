// Stand-in for the Google Mobile Ads SDK MediaContent (play-services-ads before 20, not served):
// the main media of a native ad, handed from the ad to a MediaView. No image or video is fetched.
package com.google.android.gms.ads;

public interface MediaContent {
}
