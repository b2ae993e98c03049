/*
 * Check run before a welcome ad is shown. If the activity is paused, it puts the ad back in the
 * loading-ad cache, finishes the activity and returns false; otherwise it returns true.
 */
package app.home.actions

import app.ad.nativeload.AdCache
import app.ad.slot.AdSlot
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition

class AdLoadedPredicate(private val parent: WelcomeAdCoroutine) : (AdSlot?) -> Boolean {

    override fun invoke(ad: AdSlot?): Boolean {
        return checkAdReady(ad)
    }

    fun checkAdReady(ad: AdSlot?): Boolean {
        if (parent.activity.paused) {
            if (ad != null) {
                AdCache.addCachedAd(ad, AdPosition.LOADING_AD)
            }
            parent.activity.finish()
            return false
        }
        return true
    }
}
