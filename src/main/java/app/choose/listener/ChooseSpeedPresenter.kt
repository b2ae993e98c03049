/*
 * Holds the shared state of the server speed test on the choose screen and serves it to the
 * listener classes in this package, which read and write its public fields directly. restoreState
 * reads the score weights from preferences, and resume and pause toggle isRunning while pause also
 * raises the cancel flag. cityKey and countryKey build the names under which speeds are stored in
 * countrySpeeds. setCurrentPro reloads the server list on an IO coroutine, onLoaded hands work
 * back to the activity on its UI thread, and showAd loads an ad into a view's container.
 */
package app.choose.listener

import android.os.Bundle
import android.view.View
import app.account.tasks.ServerListLoader
import app.ad.nativeload.AdCache
import app.config2.MainConfig
import app.connect.ping.select.PingEntity
import app.ui.delegate.BaseDelegate
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calbevex.free.unblock.proxy.vpn.ad.AdFrameLayout
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.location.item.CityItem
import calbevex.free.unblock.proxy.vpn.location.item.ContinentMode
import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity
import wifisecurity.ufovpn.android.R

class ChooseSpeedPresenter(private val callback: ChooseCallback) : BaseDelegate<ChooseCallback>(callback) {

    var isRunning = false
    /**
     * Set by pause and cleared only by ResetSpeedState at the start of a test; resume leaves it
     * unchanged.
     */
    var cancelled = AtomicBoolean(false)
    var pending = AtomicBoolean(false)
    val timeoutMs = 5000
    /**
     * Sentinel speed that ResetSpeedState gives every country and city before probing, so any
     * entry not re-measured keeps it.
     */
    val failMs = 9999
    var pingWeight = 1.0f
    var speedWeight = 1.0f
    var loadWeight = 1.0f
    var countryModes = ArrayList<ContinentMode.CountryMode>()
    /**
     * One map for both country keys and city keys; SaveSpeedResults writes all of it to
     * preferences.
     */
    var countrySpeeds = ConcurrentHashMap<String, Int>()
    var ipSpeeds = ConcurrentHashMap<String, Int>()
    /**
     * Plain HashMap, filled by ResetSpeedState with each tested IP and the tag of the last city
     * that listed it.
     */
    var tagByIp = HashMap<String, String>()
    val speedResults = ConcurrentLinkedDeque<PingEntity>()
    val duplicateIps = ArrayList<String>()
    val speedRecorder = NIndexComparator()
    val resultStore = SpeedComparator()

    override fun restoreState(savedState: Bundle?) {
        val cfg = MainConfig.getInstance()
        val weightStr = cfg.prefs.getString("speed_ratio_param", "1_1_1")
        // The default "1_1_1" gives 1.0 for all three weights; "2_0.5_1" gives 2.0, 0.5 and 1.0
        // before nonZero. Any other part count leaves the weights at their current values.
        val parts = weightStr!!.split("_")
        val nz = ZeroAsOne
        // Expected format: "load_ping_speed"
        if (parts.size == 3) {
            // A part that fails to parse stops the rest, but weights already assigned keep their
            // new values.
            try {
                loadWeight = nz.nonZero(parts[0].toFloat())
                pingWeight = nz.nonZero(parts[1].toFloat())
                speedWeight = nz.nonZero(parts[2].toFloat())
            } catch (_: Exception) {}
        }
    }

    override fun resume() {
        isRunning = true
    }

    override fun pause() {
        // cancelled stays true after a later resume; only ResetSpeedState sets it back to false.
        cancelled.set(true)
        isRunning = false
    }

    /**
     * Tokyo, Japan and tag free give "city-Tokyo-Japan-free".
     */
    fun cityKey(city: ContinentMode.CountryMode.CityMode): String {
        return StringBuilder("city-")
            .append(city.cityName)
            .append('-')
            .append(city.countryName)
            .append('-')
            .append(city.tag)
            .toString()
    }

    /**
     * Code JP with tags containing "free" gives "country-JP-free", other non-empty tags give
     * "country-JP-premium-limit", and null or empty tags give "country-JP-" with an empty tail.
     */
    fun countryKey(country: ContinentMode.CountryMode): String {
        val code = country.countryCode
        val tags = country.tags
        val tagStr = if (tags != null && tags.size > 0) {
            if (tags.contains("free")) "free" else "premium-limit"
        } else ""
        return "country-$code-$tagStr"
    }

    fun setCurrentPro(pro: Boolean) {
        // The flag is static on CityItem; the server list is then reloaded off the main thread
        // with LoadCountriesAction as its callback.
        CityItem.isCurrentPro = pro
        val callback = LoadCountriesAction(this, pro)
        GlobalScope.launch(Dispatchers.IO) { ServerListLoader(callback).run(this) }
    }

    /**
     * Runs the action against the activity on its UI thread, unless the screen is already closing.
     */
    fun onLoaded(action: (ChooseActivity) -> Unit) {
        // Requires the callback passed to the constructor to be a ChooseActivity, otherwise the
        // cast throws ClassCastException.
        val activity = callback as ChooseActivity
        activity.runOnUiThread {
            if (!activity.isFinishing) action(activity)
        }
    }

    fun showAd(view: View, position: AdPosition) {
        val adContainer = view.findViewById<View>(R.id.ad_container) as AdFrameLayout
        // The view is hidden (8 is View.GONE) before loading; AdShowCallback receives the view,
        // its ad_container and the position to handle the result.
        view.visibility = 8
        AdCache.loadAd(CalbeVex.appContext, position, AdShowCallback(this, position, view, adContainer))
    }
}
