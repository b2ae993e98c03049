/*
 * Runs one of three deferred steps for welcome-screen ads, with the receiver, argument and
 * callback captured at construction and cast per selector. Selector 0 calls the receiver as a
 * function of the argument and passes any Throwable to the callback. Selector 1 waits on the
 * AdLoadedPredicate, then hides the loading group, blocks back navigation, inflates a top or
 * middle native layout, binds and registers its clickable parts as the tracker config allows, and
 * starts a countdown on the main dispatcher. Selector 2 shows an interstitial once it is ready.
 */
package unnamed

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.ad.slot.AdSlot
import app.ad.slot.InterstitialSlot
import app.ad.slot.NativeAdHolder
import app.ad.slot.NativeSlot
import app.config2.ProfileConfig
import app.account.tasks.UserAccount
import app.home.actions.AdLoadedPredicate
import app.home.actions.CountdownUpdater
import app.home.actions.WelcomeAdCoroutine
import app.home.actions.WelcomeButtonListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calbevex.free.unblock.proxy.vpn.ad.AdActivity
import calbevex.free.unblock.proxy.vpn.ad.AdFrameLayout
import wifisecurity.ufovpn.android.R
import java.util.ArrayList

class WelcomeAdLoader(
    private val _selector: Int,
    private val _receiver: Any?,
    private val _arg: Any?,
    private val _callback: Any?
) : Function0<Unit> {
    override fun invoke() {
        when (_selector) {
            // runs the task on its context and hands any failure to the optional handler
            0 -> try {
                (_receiver as (Any?) -> Unit)(_arg)
            } catch (error: Throwable) {
                // Without a handler the error is swallowed, and invoke returns normally.
                if (_callback != null) {
                    (_callback as Function1<Throwable?, Unit?>?)!!.invoke(error)
                }
            }
            // If the slot is not ready, nothing happens and the loading group stays visible.
            1 -> if ((_arg as AdLoadedPredicate).checkAdReady(_callback as AdSlot?)) {
                val activity = (_receiver as WelcomeAdCoroutine).activity
                val nativeSlot = _callback as NativeSlot?
                val groupLoading = activity.findViewById<Group>(R.id.group_loading)
                groupLoading.visibility = View.GONE
                // These flags are set before the tracker check, so they change even when the
                // activity then finishes.
                activity.backEnabled = false
                activity.countdownActive = true
                // The slot must also be a NativeAdHolder, and its tracker supplies the display
                // settings read below.
                val config = (nativeSlot as NativeAdHolder?)!!.tracker
                if (config == null) {
                    activity.finish()
                } else {
                    activity.adLoaded = true
                    // Both codes are upper-cased before comparison with "CN"; a null user country
                    // simply fails the match.
                    val country = ProfileConfig.getInstance().getUserCountryCode()?.toUpperCase()
                    val ipCountry = UserAccount.ipCountryCode.toUpperCase()
                    val inflated: View
                    // outside CN the top layout is picked with the configured probability
                    if (country == "CN" || ipCountry == "CN" || (0..100).random() >= config.isTopStyle * 100) {
                        inflated = activity.findViewById<ViewStub>(R.id.stub_middle_ad).inflate()
                    } else {
                        inflated = activity.findViewById<ViewStub>(R.id.stub_top_ad).inflate()
                    }
                    val adView = inflated.findViewById<AdFrameLayout>(R.id.ad_view)
                    // The background is drawn uniformly from AdActivity.backgrounds; an empty list
                    // gives the range 0..-1, and random() then throws.
                    adView.setBackgroundResource(AdActivity.backgrounds.get((0..AdActivity.backgrounds.size - 1).random()))
                    adView.setAd(_callback as NativeSlot)
                    val iconView = adView.bindIcon(R.id.ad_icon)
                    val titleView = adView.bindHeadline(R.id.ad_title)
                    val descView = adView.bindBody(R.id.ad_desc)
                    val mediaView = adView.bindMediaView(R.id.ad_img)
                    val ctaView = adView.bindCallToAction(R.id.ad_action)
                    if ("admob" == "fb") {
                        activity.findViewById<AdFrameLayout>(R.id.ad_view).clearContainer(R.id.ad_choice)
                    }

                    // Only parts whose enable flag is set respond to clicks, and filterNotNull
                    // drops any bind result that is null before registration.
                    val clickableViews: ArrayList<View?> = ArrayList()
                    if (config.iconEnable) {
                        clickableViews.add(iconView)
                    }

                    if (config.titleEnable) {
                        clickableViews.add(titleView)
                    }

                    if (config.descEnable) {
                        clickableViews.add(descView)
                    }

                    if (config.imgEnable) {
                        clickableViews.add(mediaView)
                    }

                    if (config.ctaEnable) {
                        clickableViews.add(ctaView)
                    }

                    activity.findViewById<AdFrameLayout>(R.id.ad_view).registerClickableViews(clickableViews.filterNotNull())

                    val closeButton = adView.findViewById<View>(R.id.btn_close)
                    val countdownText = adView.findViewById<TextView>(R.id.tv_countdown)
                    val closeIcon = adView.findViewById<ImageView>(R.id.img_close_ad)

                    closeButton.setOnClickListener(WelcomeButtonListener(activity))
                    // With skipAds set, the close button stops being clickable but keeps its
                    // listener.
                    if (config.skipAds) {
                        closeButton.isClickable = false
                    }

                    // GlobalScope ties the countdown to no lifecycle; it runs on the main thread
                    // with the views passed to it.
                    GlobalScope.launch(Dispatchers.Main) {
                        CountdownUpdater(activity, config, countdownText, closeIcon, closeButton).run()
                    }
                }
            }
            // adLoaded is set only after show() has been called on the interstitial.
            2 -> if ((_arg as AdLoadedPredicate).checkAdReady(_callback as AdSlot?)) {
                (_callback as InterstitialSlot?)!!.show()
                (_receiver as WelcomeAdCoroutine).activity.adLoaded = true
            }
            else -> throw NullPointerException()
        }
    }
}
