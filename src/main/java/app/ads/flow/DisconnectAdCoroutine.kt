/*
 * Runs a suspendable wait after a disconnect. If the owner asks to wait, it broadcasts a
 * disconnected VPN status after one second. Otherwise it makes sure the connect-position ad is
 * loading, then finishes the owner once that ad is cached, its loading stops, or the counter
 * passes five.
 */
package app.ads.flow

import app.ad.nativeload.AdCache
import app.intents.AppState
import app.util.FeedbackLog
import kotlinx.coroutines.delay
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import calbevex.free.unblock.proxy.vpn.base.CalbeVex

class DisconnectAdCoroutine(private val owner: BannerAdPresenter) {
    suspend fun run() {
        if (owner.waitBeforeCheck) {
            delay(1000)
            AppState.broadcastVpnStatus(false)
            return
        }
        val position = AdPosition.CONNECT_AD
        // A load starts only when none is in flight and nothing is cached, so repeated runs don't
        // stack requests.
        if (!position.isRequesting && !AdCache.hasCachedAd(position)) {
            AdCache.loadAd(CalbeVex.appContext, position, null)
            FeedbackLog.isDebug()
        }
        var i = 0
        if (i > 5) {
            owner.finish(false)
            return
        }
        delay(1000)
        // Poll once per second for up to about five seconds until the ad is ready or no longer loading
        while (true) {
            if (AdCache.hasCachedAd(AdPosition.CONNECT_AD) || !AdPosition.CONNECT_AD.isRequesting) {
                val msg = "showDisconnectFullscreenAd \u65ad\u5f00\u8fde\u63a5\u7684\u5168\u5c4f\u5e7f\u544a ${i}s\u76f4\u63a5\u8df3\u8f6c\u5230\u7ed3\u679c\u754c\u9762"
                FeedbackLog.isDebug()
                owner.finish(false)
                break
            } else if (++i > 5) {
                owner.finish(false)
                break
            } else {
                delay(1000)
            }
        }
    }
}
