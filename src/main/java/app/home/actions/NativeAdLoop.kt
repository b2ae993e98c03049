package app.home.actions

import app.ad.nativeload.AdCache
import app.ad.slot.NativeSlot
import kotlinx.coroutines.delay
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition

/**
 * Polls once per second for a cached result native ad and shows it once
 * available, ending early if no load is in progress.
 */
class NativeAdLoop(private val adHost: ResultAdLoadedHandler) {

    suspend fun run() {
        delay(1_000L)
        while (true) {
            val position = AdPosition.RESULT_NATIVE_AD
            if (AdCache.hasCachedAd(position)) {
                val nativeSlot = AdCache.getCachedAd(position, null)
                // A null take ends the loop without showing anything.
                nativeSlot?.let { adHost.invoke(it as NativeSlot) }
                return
            }
            // Nothing in flight means nothing will arrive, so polling stops instead of looping
            // forever.
            if (!position.isRequesting) return
            delay(1_000L)
        }
    }
}
