/*
 * Reacts when an ad slot becomes ready, on behalf of a banner presenter. If the presenter is
 * marked pro, no ad handling follows. Otherwise only interstitial slots are handled, and the
 * fromMain flag chooses between the presenter's interstitial handling and showing the connect
 * result on the main activity.
 */
package app.ads.flow;

import org.jetbrains.annotations.NotNull;

import app.ad.callback.AdCallbacks;
import app.ad.slot.AdSlot;
import app.ad.slot.InterstitialSlot;
import app.home.actions.ConnectPresenter;
import app.util.FeedbackLog;
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;

public final class AdShowCallback extends AdCallbacks {
    public final BannerAdPresenter adContext;
    public final boolean fromMain;

    public AdShowCallback(BannerAdPresenter adCountdown, boolean fromMain) {
        super();
        this.adContext = adCountdown;
        this.fromMain = fromMain;
    }

    @Override
    public void onAdReady(@NotNull AdSlot adSlot) {
        if (this.adContext.isPro) {
            FeedbackLog.isDebug();
        } else if (adSlot instanceof InterstitialSlot) {
            boolean fromMain = this.fromMain;
            if (fromMain) {
                this.adContext.handleInterstitial();
            } else {
                ((MainActivity) this.adContext.presenter.view).showConnectResult(fromMain);
            }
        }
    }
}
