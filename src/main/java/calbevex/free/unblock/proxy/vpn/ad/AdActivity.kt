/*
 * Shows a native ad full screen after start hands it over through a static map keyed by position
 * name. getLayoutResId takes the ad back out of that map, loads its config and picks the top or
 * middle layout. onCreate binds the ad into the AdFrameLayout, registers the clickable views the
 * config enables, and runs a skip countdown on the close button. Back presses are ignored until
 * adShown is set, and onDestroy destroys the wrapped ad.
 */
package calbevex.free.unblock.proxy.vpn.ad

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.broadcast.IntentBroadcaster
import app.intents.AppState
import app.util.FeedbackLog
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import app.ad.config.NativeAdConfig
import app.ad.slot.NativeAdHolder as AdmobNativeAd
import app.ad.ui.BackButtonListener
import app.ad.ui.SkipCountdown
import app.ad.slot.NativeSlot
import analytics.EventTracker
import app.account.tasks.UserAccount
import app.config2.ProfileConfig
import calbevex.free.unblock.proxy.vpn.util.AppStatus
import wifisecurity.ufovpn.android.R

class AdActivity : DarkmagicAppCompatActivity() {

    /**
     * Reads the extras and claims the pending ad. When no ad is stored it requests finish but must
     * still return a layout id.
     */
    override fun getLayoutResId(): Int {
            val i = intent
            adPosition = i.getStringExtra("key_ad_position")

            val intent = intent
            connectType = intent.getBooleanExtra("key_connect_type", false)

            // Removing the entry means each stored ad is shown once; relaunching the same position
            // without a new start finds nothing and finishes. The !! throws if the position extra
            // is missing.
            nativeAd = pendingAds.remove(adPosition!!)
            if (nativeAd == null) {
                finish()
                return R.layout.layout_ads_top
            }

            // The cast assumes every slot reaching here is a NativeAdHolder. Its tracker becomes
            // the config, with a hard-coded default when it is null.
            adConfig = (nativeAd as AdmobNativeAd).tracker
            if (adConfig == null) {
                adConfig = NativeAdConfig(1.0f, 1.0f, 5, false, true, true, true, true, true, false)
            }

            val chinaAppNetRequired = ProfileConfig.getInstance().userCountryCode.equals(
                "CN", ignoreCase = true
            ) || UserAccount.ipCountryCode.equals(
                "CN", ignoreCase = true
            )
            // Example: with isTopStyle 0.3, nextInt(0, 100) is below 30 for 30 of its 100 values,
            // so the top layout appears about 30% of the time. A CN country code always gives the
            // middle layout.
            return if (!chinaAppNetRequired && (Random.nextInt(0, 100) < adConfig!!.isTopStyle * 100)) {
                R.layout.layout_ads_top
            } else {
                R.layout.layout_ads_middle
            }
        }

    /**
     * Comes from the key_connect_type extra. When true, onPause never sets AppStatus.onPause.
     */
    private var connectType = false
    private var nativeAd: NativeSlot? = null
    private var adConfig: NativeAdConfig? = null

    private var adPosition: String? = null
    /**
     * Set only by onBackPressed just before finish, so the onPause that follows a user close does
     * not set AppStatus.onPause.
     */
    private var closedByUser = false
    /**
     * Nothing in this class sets it to true, and onBackPressed does nothing while it is false.
     */
    var adShown = false

    override fun finish() {
        super.finish()
        // Passing 0, 0 disables the exit animation.
        overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        if (!adShown) return
        if (adPosition == AdPosition.CONNECT_AD.positionName) {
            // closing the connect ad, unless the connect was stopped, asks for the connect result screen
            if (!AppState.serviceStarted.get()) {
                FeedbackLog.d("onBackPressed ${adShown} ${connectType}")
                IntentBroadcaster.sendAction("com.darkmagic.android.framework.message.event.ACTION_show_connect_result")
            }
        }
        closedByUser = true
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When getLayoutResId found no ad, finish has already been requested, so nothing is bound.
        val ad = nativeAd ?: return

        EventTracker.getInstance().setUserProperty(ad.position.property)

        // setAd must run before the bind calls below, because they read the ad and the wrapper
        // view that it sets.
        findViewById<AdFrameLayout>(R.id.ad_view).apply {
            setBackgroundResource(backgrounds[Random.nextInt(0, backgrounds.size - 1)])
            setAd(ad)
        }

        val iconView = findViewById<AdFrameLayout>(R.id.ad_view).bindIcon(R.id.ad_icon)
        val titleView = findViewById<AdFrameLayout>(R.id.ad_view).bindHeadline(R.id.ad_title)
        val descView = findViewById<AdFrameLayout>(R.id.ad_view).bindBody(R.id.ad_desc)
        val imgView = findViewById<AdFrameLayout>(R.id.ad_view).bindMediaView(R.id.ad_img)
        val ctaView = findViewById<AdFrameLayout>(R.id.ad_view).bindCallToAction(R.id.ad_action)

        if ("admob" == "fb") {
            findViewById<AdFrameLayout>(R.id.ad_view).clearContainer(R.id.ad_choice)
        }

        // Only the parts the config enables respond to clicks. With no config, nothing is
        // registered and no countdown runs.
        val clickableViews = ArrayList<View>()
        adConfig?.apply {
            if (iconEnable) {
                clickableViews.add(iconView)
            }
            if (titleEnable) {
                clickableViews.add(titleView)
            }
            if (descEnable) {
                clickableViews.add(descView)
            }
            if (imgEnable) {
                clickableViews.add(imgView)
            }
            if (ctaEnable) {
                clickableViews.add(ctaView)
            }
            findViewById<AdFrameLayout>(R.id.ad_view).registerClickableViews(clickableViews)

            val totalView = findViewById<ViewGroup>(R.id.ad_view)
            val btnClose = totalView.findViewById<View>(R.id.btn_close)
            val tvCountdown = totalView.findViewById<TextView>(R.id.tv_countdown)
            val imgCountdown = totalView.findViewById<ImageView>(R.id.img_close_ad)

            btnClose.setOnClickListener(BackButtonListener(this@AdActivity))
            // With skipAds, the close button starts non-clickable. SkipCountdown is given the
            // button, the config and both countdown views.
            if (skipAds) {
                btnClose.isClickable = false
            }

            GlobalScope.launch(Dispatchers.Main) {
                // count down before the ad can be closed
                SkipCountdown(this@AdActivity, this@apply, tvCountdown, imgCountdown, btnClose).run()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        nativeAd?.apply {
            ((this as AdmobNativeAd).nativeAd)?.destroy()
        }
    }

    override fun onPause() {
        super.onPause()
        // Sets the flag only when the activity leaves neither through a back press nor for a
        // connect-type ad.
        if (!closedByUser && !connectType) {
            AppStatus.onPause = true
        }
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        /**
         * Holds ads between start and getLayoutResId. A second start for the same position
         * replaces an ad that has not been shown yet.
         */
        private val pendingAds = HashMap<String, NativeSlot>()
        val backgrounds = intArrayOf(
            R.drawable.bg_ad_green,
            R.drawable.bg_ad_indigo,
            R.drawable.bg_ad_peakgreen
        )

        /**
         * Stores the ad and launches the activity; any bundle travels as the key_bundle extra.
         * When the context is not an Activity, Android requires FLAG_ACTIVITY_NEW_TASK to start
         * one.
         */
        fun start(
            context: Context,
            connectType: Boolean,
            nativeAd: NativeSlot,
            adPosition: AdPosition,
            bundle: Bundle?
        ) {
            pendingAds[adPosition.positionName] = nativeAd
            val intent = Intent(context, AdActivity::class.java)
            intent.putExtra("key_ad_position", adPosition.positionName)
            intent.putExtra("key_connect_type", connectType)
            bundle?.apply {
                intent.putExtra("key_bundle", this)
            }
            if (context is Activity) {
                context.startActivity(intent)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

    }

}
