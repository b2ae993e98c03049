/*
 * Fills the interstitial slot with the loaded ad and an absolute expiry, then hands that slot to
 * the callback. The slot argument passed to invoke is not used.
 */
package app.ad.nativeload

import app.ad.config.AdIdConfig
import app.ad.slot.AdSlot
import app.ad.slot.InterstitialSlot

// 将加载好的插屏广告绑定到广告位，并按配置计算过期时间后回调
class InterstitialShowAction(
    private val adInfo: InterstitialSlot,
    private val interstitialAd: com.google.android.gms.ads.InterstitialAd,
    private val adSource: AdIdConfig,
    private val callback: (AdSlot?) -> Unit,
) : Function1<AdSlot, Unit> {
    override fun invoke(slot: AdSlot) {
        adInfo.interstitialAd = interstitialAd
        // expiredTime is in seconds, so 3600 gives the current time plus 3,600,000 ms.
        adInfo.expireTime = System.currentTimeMillis() + adSource.expiredTime * 1000L
        callback(adInfo)
    }
}
