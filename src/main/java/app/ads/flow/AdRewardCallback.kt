/*
 * Handles a rewarded-ad load result for BannerAdPresenter: on success it takes the cached
 * REWARDED_AD slot, sets owner.adShown, optionally hooks the reward and shows it; on failure with
 * incentives enabled it asks the owner to request again. Nothing runs once owner.disabled is set.
 */
package app.ads.flow

import app.ad.callback.AdCallbacks
import app.ad.nativeload.AdCache
import app.ad.slot.RewardedAdSlot
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition

class AdRewardCallback(private val owner: BannerAdPresenter, private val rewarded: Boolean) : (Boolean, String) -> Unit {
    override fun invoke(loaded: Boolean, msg: String) {
        if (!owner.disabled) {
            if (loaded) {
                // 广告准备好了 检查 ad cache
                val ad = AdCache.getCachedAd(AdPosition.REWARDED_AD, object : AdCallbacks() {
                    override fun onAdShown() {
                        if (!owner.disabled && rewarded) {
                            owner.watchRewardFailed()
                        }
                    }
                })
                if (ad != null) {
                    owner.adShown = true
                    ad as RewardedAdSlot
                    if (rewarded) {
                        ad.onRewarded = { owner.rewarded = true; owner.presenter.addTimeAllowance(0) }
                    }
                    ad.show()
                }
            } else {
                if (owner.config.isIncentiveEnabled()) {
                    // retryCount lives on the owner and is shared across callbacks, so at most two
                    // re-requests happen (at counts 0 and 1) until something resets it.
                    if (owner.retryCount < 2) {
                        ++owner.retryCount
                        owner.requestAd(rewarded)
                    }
                }
            }
        }
    }
}
