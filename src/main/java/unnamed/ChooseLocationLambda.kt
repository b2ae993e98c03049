/*
 * Handles callbacks on a ChooseActivity, with kind choosing the case. Kind 0 takes a list source
 * and acts only when the list holds three entries: on every fifth call it resets the activity's
 * speed-test counter and refreshes the adapter's items. Kind 1 fills the adapter from a
 * CountryListTask's country models. It then either reuses the speed-test result stored in prefs or
 * starts or requests a new test, and finally hides the loading layout. Both cases throw
 * IllegalArgumentException on a null receiver, and any other kind throws NullPointerException.
 */
package unnamed

import android.view.View
import android.widget.RelativeLayout
import app.support.device.AppUtils as ViewHelper
import app.config2.MainConfig as CachePrefs
import app.choose.listener.LoadCountriesAction as CountryListTask
import lib.connect.vpn.state.VpnStatus as JustConnect
import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity
import wifisecurity.ufovpn.android.R

class ChooseLocationLambda(val kind: Int, val source: Any) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                val ib = o ?: throw IllegalArgumentException("\$receiver")
                with (source as List<*>) {
                    if (size == 3) {
                        // the delay value is parsed but not used
                        (get(2) as String).toInt()
                        val activity = ib as ChooseActivity
                        activity.apply {
                            // The counter counts up to 5 and is then reset to 0, so the refresh
                            // happens on calls 5, 10, 15 and so on.
                            if (speedTestCounter.incrementAndGet() == 5) {
                                speedTestCounter.set(0)
                                adapter.getItemManager().refresh()
                            }
                        }
                    }
                }
            }
            1 -> {
                val ib = o ?: throw IllegalArgumentException("\$receiver")
                with (ib as ChooseActivity) {
                    // The adapter's items are replaced before any speed result is applied, so the
                    // result is shown against the new country list.
                    val list = ViewHelper.createTreeItems((source as CountryListTask).model.countryModes, null)
                    adapter.getItemManager().setItems(list)
                    val prefs = CachePrefs.getInstance().prefs
                    val speedJson = prefs.getString("speed_test_result", "")
                    if (JustConnect.isConnected()) {
                        // A null or empty stored JSON counts as no result and always starts a new
                        // test.
                        if (speedJson?.isNotEmpty() ?: false) {
                            val tp = CachePrefs.getInstance().getBoolean("user_state_speed", false)
                            // The stored result is reused only when isSpeedTesting equals the
                            // saved user_state_speed flag. For example, false and false applies
                            // the cached JSON, while true and false runs a fresh test.
                            if (isSpeedTesting == tp) {
                                applySpeedResult(false, speedJson)
                            } else {
                                startSpeedTest(true)
                            }
                        } else {
                            startSpeedTest(true)
                        }
                    } else {
                        // While disconnected, the code calls requestSpeedTest instead of
                        // startSpeedTest, and a set forceSpeed skips the stored result even when
                        // one exists.
                        if (!forceSpeed && (speedJson?.isNotEmpty() ?: false) ) {
                            val tp = CachePrefs.getInstance().getBoolean("user_state_speed", false)
                            if (isSpeedTesting == tp) {
                                applySpeedResult(false, speedJson)
                            } else {
                                requestSpeedTest(true)
                            }
                        } else {
                            // forceSpeed is one-shot: it is cleared here, so the next load may
                            // reuse a stored result again.
                            if (forceSpeed) forceSpeed = false
                            requestSpeedTest(true)
                        }
                    }
                    // The loading layout is hidden on every path through kind 1, after the speed
                    // handling has been started.
                    findViewById<RelativeLayout>(R.id.layout_loading).visibility = View.GONE
                }
            }
            else -> throw NullPointerException()
        }
    }
}
