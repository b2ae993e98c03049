/*
 * Holds the connect flow until a CONNECT_AD fullscreen ad settles or a configured timeout passes.
 * run() starts a load only when none is in flight or cached, polls once per second, then sets
 * owner.connectAdDone and replays a deferred update if a load or show was pending.
 */
package app.ads.flow

import app.ad.nativeload.AdCache
import app.util.FeedbackLog
import app.config2.MainConfig
import kotlinx.coroutines.delay
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import calbevex.free.unblock.proxy.vpn.base.CalbeVex

class ConnectAdWaiter(private val owner: BannerAdPresenter) {
    /**
     * 等待 CONNECT_AD 广告，每秒检查一次，最多等待配置的秒数。
     */
    suspend fun run() {
        if (!AdPosition.CONNECT_AD.isRequesting && !AdCache.hasCachedAd(AdPosition.CONNECT_AD)) {
            AdCache.loadAd(CalbeVex.appContext, AdPosition.CONNECT_AD, null)
            FeedbackLog.isDebug()
        }

        val waitTimeSeconds = MainConfig.getInstance().getInt("conn_ato", 10)
        // A conn_ato of zero or less skips polling entirely.
        if (waitTimeSeconds > 0) {
            var i = 0
            while (true) {
                delay(1000L)
                ++i
                // Exits as soon as the request is no longer in flight, loaded or not; e.g. with
                // conn_ato 10, a load ending after 3 s stops at i = 3.
                if (!AdPosition.CONNECT_AD.isRequesting || AdCache.hasCachedAd(AdPosition.CONNECT_AD)) {
                    val message = "showConnectFullscreenAd 有广告了，等待${i} 秒。 isRequesting->${AdPosition.CONNECT_AD.isRequesting} existAds -> ${AdCache.hasCachedAd(AdPosition.CONNECT_AD)}"
                    FeedbackLog.isDebug()
                    break
                }
                if (i >= waitTimeSeconds) {
                    break
                }
            }
        }
        owner.connectAdDone = true
        if (owner.pendingLoad || owner.pendingShow) {
            owner.update(true)
        }
    }
}
