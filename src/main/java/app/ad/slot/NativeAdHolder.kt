/*
 * Holds a loaded UnifiedNativeAd for a native slot and binds it to an ad view. When views to
 * exclude are given, attachViews also walks the view tree from the root and clears click listeners
 * on every view it reaches. It skips the excluded views and the root's last child, along with
 * their subtrees.
 */
package app.ad.slot

import android.view.View
import android.view.ViewGroup
import app.ad.config.NativeAdConfig
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition

class NativeAdHolder(position: AdPosition, loadAttemptsLimit: Int) :
    NativeSlot(position, loadAttemptsLimit) {
    var nativeAd: UnifiedNativeAd? = null
    var tracker: NativeAdConfig? = null

    val adListener: AdListener =
        NativeSlotListener(this)

    override fun attachView(view: View) {
        if (view is UnifiedNativeAdView) {
            // nativeAd must be set before binding; the !! throws if it is still null.
            view.setNativeAd(nativeAd!!)
        }
    }

    override fun attachViews(adView: View?, excludeViews: List<View>) {
        if (adView is UnifiedNativeAdView) {
            adView.setNativeAd(
                nativeAd!!
            )
        }
        if (excludeViews.isNotEmpty()) {
            // Whenever exclusions are given, adView must be a ViewGroup, or this cast throws.
            val adRootView = adView as ViewGroup
            val travelEndView = adRootView.getChildAt(adRootView.childCount - 1)
            disableClicksExcept(adView, excludeViews, travelEndView)
        }
    }

    fun disableClicksExcept(
        curView: View,
        excludeViews: List<View>,
        travelEndView: View
    ) {
        // The traversal stops at the root's last child, so that view and its descendants keep
        // their listeners.
        if (curView === travelEndView) {
            return
        }
        // Excluded views are not descended into, so their children keep their listeners too.
        if (!excludeViews.contains(curView)) {
            curView.setOnClickListener(null)
            if (curView is ViewGroup) {
                val group = curView
                for (i in 0 until group.childCount) {
                    disableClicksExcept(group.getChildAt(i), excludeViews, travelEndView)
                }
            }
        }
    }

}
