/*
 * Ad callback that keeps a reward callback reference and does nothing when an ad is shown.
 */
package app.ads.flow;

import app.ad.callback.AdCallbacks;

public final class AdLoadCallback extends AdCallbacks {
    public final AdRewardCallback listener;

    public AdLoadCallback(AdRewardCallback adRewardCallback) {
        super();
        this.listener = adRewardCallback;
    }

    @Override
    public void onAdShown() {
    }
}
