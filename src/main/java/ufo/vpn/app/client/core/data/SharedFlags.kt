package ufo.vpn.app.client.core.data

import app.ads.flow.BannerAdPresenter

/**
 * Process-wide flags shared between screens.
 */
object SharedFlags {
    /**
     * Set when the choose screen is left by back with the VPN settled (not connecting or
     * stopping): the home then shows the main-back ad that screen preloaded on its next resume
     * (BannerAdPresenter.showBackAd).
     */
    @JvmStatic
    var stateStable: Boolean
        get() = BannerAdPresenter.showBackAd
        set(value) { BannerAdPresenter.showBackAd = value }
}
