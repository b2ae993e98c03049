/*
 * When the ad is shown, it clears the countdown of the banner presenter reached through the owning
 * reward countdown and stops its presenter's countdown.
 */
package app.ads.flow;

import app.ad.callback.AdCallbacks;

public final class ResetCallback extends AdCallbacks {
    public final RewardAdCountdown owner;

    public ResetCallback(RewardAdCountdown adCountdownView) {
        super();
        this.owner = adCountdownView;
    }

    @Override
    public void onAdShown() {
        BannerAdPresenter adCountdown = this.owner.owner;
        adCountdown.countdown = 0;
        adCountdown.presenter.stopCountdown();
    }
}
