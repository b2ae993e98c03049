/*
 * Result screen shown after a VPN connect or disconnect. onCreate reads the intent extras, fills
 * the status, server and protocol views from the stored profile and config, then attaches a native
 * ad. The ad comes either from the cache or from a loop that waits for an in-flight request. All
 * view lookups go through findCachedView, which memoizes findViewById results. onStop cancels the
 * ad job and logs a single result_show event with the ad outcome.
 */
package calbevex.free.unblock.proxy.vpn.home.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.ad.nativeload.AdCache
import app.ad.slot.NativeSlot
import app.config2.ProfileConfig
import app.intents.AppState
import lib.connect.vpn.state.TimeManager
import app.home.actions.NativeAdLoop
import app.home.actions.ResultAdLoadedHandler
import analytics.EventTracker
import app.support.device.SupportHelper
import app.lifecycle.ServerConfig
import com.bumptech.glide.Glide
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import wifisecurity.ufovpn.android.R

class ResultNewActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Guards onStop so result_show is logged at most once per activity instance, even across
     * several stop events.
     */
    private var hasReported = false
    /**
     * Read in onStop to choose the adresult value.
     */
    var adSuccess = false
    /**
     * Set only when the ad loop is started, and cancelled in onStop.
     */
    var adJob: Job? = null

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.img_close -> {
                finish()
            }
            R.id.img_rate -> {
                (findCachedView(R.id.img_rate) as ImageView).setImageResource(R.mipmap.rate_clicked)
                // Opens the store listing for this app's own package.
                SupportHelper.openInStore(getPackageName())
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_result_new
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = getIntent()
        // true selects the connected layout; a missing extra means disconnected.
        val connected = intent.getBooleanExtra("key_result_type", false)

        (findCachedView(R.id.img_close) as ImageView).setOnClickListener(this)

        // When non-empty, this value is handed to Glide as the flag image source instead of the
        // local flag resource.
        val nationalCode = getIntent().getStringExtra("key_special_flag")

        if (connected) {
            (findCachedView(R.id.img_state) as ImageView).setImageResource(R.mipmap.result_successful)
            (findCachedView(R.id.txt_state) as TextView).text = getString(R.string.connect_succeed)
            EventTracker.getInstance().logEvent("connected_show")

        } else {
            (findCachedView(R.id.img_state) as ImageView).setImageResource(R.mipmap.result_disconnected)
            (findCachedView(R.id.txt_state) as TextView).text = getString(R.string.disconnected)
            EventTracker.getInstance().logEvent("disconnected_show")

        }
        val connectedProfile = AppState.loadProfile()
        if(null == connectedProfile){
            (findCachedView(R.id.group_connect_info) as Group).visibility = View.GONE
        } else{
            (findCachedView(R.id.group_connect_info) as Group).visibility = View.VISIBLE
            val host = connectedProfile.host
            val city = connectedProfile.cityName
            val usedProxyMode = ProfileConfig.getInstance().usedProxyMode
            // A null country code becomes empty before the flag lookup.
            val code = connectedProfile.countryCode ?: ""

            if(nationalCode == null || nationalCode.isEmpty()) {
                (findCachedView(R.id.img_city) as ImageView).setImageResource(ServerConfig.getFlagResId(code))
            } else {
                Glide.with(this).load(nationalCode).into(findCachedView(R.id.img_city) as ImageView)
            }

            (findCachedView(R.id.txt_city) as TextView).text = city
            (findCachedView(R.id.txt_ip) as TextView).text = ("IP:" + host)
            var durationStr = "Duration: "
            if (connected) {
                // nextInt(201) yields 0..200, so this value lies in 100..300.
                val randomLatencyFailed = Random().nextInt(201) +100
                val randomLatency = 50
                val ping_delay = ProfileConfig.getInstance().getLong("ss_ping_delay", 0L)
                // A stored ping delay above 1000 picks the random value, otherwise the fixed 50.
                // For example, a delay of 1500 shows something like Latency: 237ms, while 800
                // shows Latency: 50ms.
                val testIndex = if (ping_delay > 1000) randomLatencyFailed else randomLatency
                durationStr = "Latency: " + testIndex + "ms"
            } else {
                val currentTime = System.currentTimeMillis()
                val duration = currentTime - TimeManager.getInstance().getConnectedTime()
                val formatter = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
                try {
                    // GMT+0 makes the elapsed milliseconds format as a clock time counted from
                    // zero, so 3,725,000 ms gives 01:02:05. If setting the zone throws, the device
                    // default zone is used instead.
                    formatter.timeZone = TimeZone.getTimeZone("GMT+0")
                } catch (e: AssertionError) {
                } catch (e: Exception) {
                }

                val dateStr = formatter.format(Date(duration))
                durationStr = durationStr + dateStr
            }

            (findCachedView(R.id.txt_duration) as TextView).text = durationStr

            // An unrecognised mode leaves this empty, giving just Protocol: with nothing after it.
            var protocol = ""
            when (usedProxyMode) {
                "A" -> protocol = getString(R.string.mode_a)
                "B" -> protocol = getString(R.string.mode_b)
                "C" -> protocol = getString(R.string.mode_c)
                "D" -> protocol = getString(R.string.mode_d)
                "mode_auto" -> protocol = getString(R.string.auto)
            }

            (findCachedView(R.id.txt_protocol) as TextView).text = ("Protocol: " + protocol)
        }


        //rate us
        (findCachedView(R.id.img_rate) as ImageView).setOnClickListener(this)
        val layoutAd = findCachedView(R.id.layout_ad) as View
        // Starts hidden; if neither branch below runs, no ad is shown here.
        layoutAd.visibility =  View.GONE
        val adHandler = ResultAdLoadedHandler(this)
        if (AdCache.hasCachedAd(AdPosition.RESULT_NATIVE_AD)) {
            // A null slot, even after hasCachedAd returned true, is skipped rather than passed to
            // the handler.
            val cachedSlot = AdCache.getCachedAd(AdPosition.RESULT_NATIVE_AD, null);
            if(null != cachedSlot){
                adHandler.invoke(cachedSlot as NativeSlot);
            }

        } else if(AdPosition.RESULT_NATIVE_AD.isRequesting){

            // Runs on the main dispatcher in GlobalScope, so it outlives the activity unless adJob
            // is cancelled in onStop.
            adJob = GlobalScope.launch(Dispatchers.Main) { NativeAdLoop(adHandler).run() };
        }
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Cancelled first, even when the event was already reported.
        adJob?.cancel();
        if(hasReported){
            return;
        }
        val adResultShow = if (adSuccess) "success" else "fail"
        EventTracker.getInstance().logEventWithParam("result_show", "adresult", adResultShow)
        hasReported = true;
    }

    /**
     * Lazily creates the cache. A lookup that returns null is stored as null and therefore retried
     * on the next call.
     */
    fun findCachedView(viewId: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap<Int, View?>()
        }
        var viewCached = viewCache!![viewId]
        if (viewCached == null) {
            viewCached = findViewById<View>(viewId)
            viewCache?.set(viewId, viewCached)
        }
        return viewCached
    }
}
