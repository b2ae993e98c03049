/*
 * Binds a cached native ad into a container when run as a no-argument callback. It does nothing
 * unless the presenter is resumed. Otherwise it asks AdCache for the ad stored for its position,
 * and only for a NativeSlot does it show both views, hand the ad to the layout, bind each ad part
 * to a child view by resource ID, and register the layout.
 */
package app.home.actions

import android.view.View
import app.ad.nativeload.AdCache
import app.ad.slot.NativeSlot
import kotlin.jvm.internal.Lambda
import calbevex.free.unblock.proxy.vpn.ad.AdFrameLayout
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import wifisecurity.ufovpn.android.R

class AdBindAction(
    private val service: ConnectPresenter,
    private val position: AdPosition,
    private val view: View,
    private val layout: AdFrameLayout
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        if (!service.isResumed) {
            return
        }
        val next = AdCache.getCachedAd(position, null)
        // A null result or any other ad type leaves the visibility of both views unchanged.
        if (next is NativeSlot) {
            view.visibility = View.VISIBLE
            layout.visibility = View.VISIBLE
            val clickableViews = ArrayList<View>()
            val collector = { v: View? -> if (v != null) clickableViews.add(v) }
            // The ad is set on the layout before any bind call, and registerView runs last, after
            // every slot is bound.
            layout.setAd(next)
            layout.clearContainer(R.id.ad_choice)
            layout.bindHeadline(R.id.ad_title)
            layout.bindBody(R.id.ad_desc)
            layout.bindMediaView(R.id.ad_img)
            layout.bindIcon(R.id.ad_icon)
            layout.bindCallToAction(R.id.ad_action)
            layout.registerView()
        }
    }
}
