/*
 * Shows a loaded native ad on the result screen. It reveals the ad layout and sets the slot's
 * position property as a user property. It binds the headline, body, media, icon and
 * call-to-action views in the ad container, registers the container, and marks the activity's
 * adSuccess flag.
 */
package app.home.actions

import unnamed.ViewCollector
import android.view.View
import analytics.EventTracker
import app.ad.slot.NativeSlot
import calbevex.free.unblock.proxy.vpn.ad.AdFrameLayout
import calbevex.free.unblock.proxy.vpn.home.ui.ResultNewActivity
import wifisecurity.ufovpn.android.R

class ResultAdLoadedHandler(private val activity: ResultNewActivity) : (NativeSlot) -> Unit {
    override fun invoke(slot: NativeSlot) {
        val adView = activity.findViewById<View>(R.id.layout_ad)
        adView.visibility = View.VISIBLE
        val container = activity.findViewById(R.id.ad_container) as AdFrameLayout
        val views = ArrayList<View>()
        ViewCollector(1, views)
        val propertyKey = slot.position.property
        EventTracker.getInstance().setUserProperty(propertyKey)
        // Binding follows the same order as the reward fallback panel: set the ad, clear the
        // choice view, bind each field, then register.
        container.setAd(slot)
        container.clearContainer(R.id.ad_choice)
        container.bindHeadline(R.id.ad_title)
        container.bindBody(R.id.ad_desc)
        container.bindMediaView(R.id.ad_img)
        container.bindIcon(R.id.ad_icon)
        container.bindCallToAction(R.id.ad_action)
        container.registerView()
        // adSuccess is set last, so an exception during binding leaves it unchanged.
        activity.adSuccess = true
    }
}
