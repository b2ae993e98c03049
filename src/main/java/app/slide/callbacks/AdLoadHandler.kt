/*
 * Callback run when a native ad load for one position finishes: on success, and only while the
 * protocol screen is resumed, it takes the cached ad for that position. If that ad is a
 * NativeSlot, it shows the ad views, binds the ad's headline, body, media, icon and call-to-action
 * to the layout's ids, then registers the view.
 */
package app.slide.callbacks

import android.view.View
import app.ad.nativeload.AdCache
import app.ad.slot.NativeSlot
import java.util.ArrayList
import calbevex.free.unblock.proxy.vpn.ad.AdFrameLayout
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import calbevex.free.unblock.proxy.vpn.slide.ProtocolActivity
import unnamed.ViewCollector
import wifisecurity.ufovpn.android.R

class AdLoadHandler(
    private val activity: ProtocolActivity,
    private val position: AdPosition,
    private val adView: View,
    private val adLayout: AdFrameLayout
) : (Boolean, String) -> Unit {

    override fun invoke(success: Boolean, message: String) {
        if (success && activity.resumed) {
            val ad = AdCache.getCachedAd(position, null)
            // Any other cached type, a failed load or a paused screen leaves both views'
            // visibility as it was.
            if (ad is NativeSlot) {
                adView.visibility = View.VISIBLE
                adLayout.visibility = View.VISIBLE
                val views = ArrayList<View>()
                ViewCollector(0, views)
                // setAd comes first and registerView last, wrapping all the bind calls.
                adLayout.setAd(ad)
                adLayout.clearContainer(R.id.ad_choice)
                adLayout.bindHeadline(R.id.ad_title)
                adLayout.bindBody(R.id.ad_desc)
                adLayout.bindMediaView(R.id.ad_img)
                adLayout.bindIcon(R.id.ad_icon)
                adLayout.bindCallToAction(R.id.ad_action)
                adLayout.registerView()
            }
        }
    }
}
