/*
 * Callback that receives an ad load result and a message. On success, while the presenter is still
 * running, it takes the cached ad for its position. If that ad is a native slot, it makes the
 * container and layout visible and binds the ad's parts into the layout's views.
 */
package app.choose.listener

import android.view.View
import app.ad.nativeload.AdCache
import app.ad.slot.NativeSlot
import calbevex.free.unblock.proxy.vpn.ad.AdFrameLayout
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import unnamed.ViewCollector
import wifisecurity.ufovpn.android.R

class AdShowCallback(
    private val model: ChooseSpeedPresenter,
    private val position: AdPosition,
    private val adContainer: View,
    private val adLayout: AdFrameLayout
) : (Boolean, String) -> Unit {
    override fun invoke(adLoaded: Boolean, msg: String) {
        // The message is not used, and a result that arrives after the presenter stops running is
        // dropped.
        if (adLoaded && model.isRunning) {
            val cached = AdCache.getCachedAd(position, null)
            if (cached is NativeSlot) {
                adContainer.visibility = View.VISIBLE
                adLayout.visibility = View.VISIBLE
                val views = ArrayList<View>()
                ViewCollector(0, views)
                adLayout.setAd(cached)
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
