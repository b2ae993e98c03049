/*
 * Dispatches main-screen callbacks by kind. In each, p1 is a MainPageHost cast to MainActivity and
 * arg is the payload for that kind. The branches show a native banner, reset the service state
 * display, store a chosen server location, show server-busy dialogs, show upgrade and marquee
 * notices, forward VPN state changes, and fill the reward-result native ad. A wrong type for p1 or
 * arg fails with ClassCastException, and an unknown kind throws NullPointerException.
 */
package unnamed

import android.app.Dialog
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.Group
import app.ad.nativeload.AdCache
import app.ad.slot.AdSlot
import app.ad.slot.NativeSlot
import app.config2.ConfigData
import app.config2.ProfileConfig
import app.dialog.CustomDialog
import app.home.actions.ConnectPresenter
import app.home.actions.DismissClickListener
import app.home.actions.GooglePlayClickListener
import app.home.actions.MainPageHost
import app.home.actions.ShowAdAction
import app.home.actions.ViewCollector
import app.config2.MainConfig as AppPreference
import app.intents.AppPrefs
import app.support.device.AppUtils
import com.calbevex.connect.bg.BaseService
import java.util.ArrayList
import java.util.Objects
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.ad.AdFrameLayout
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ConnectInfo
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UpgradeInfo
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity
import calbevex.free.unblock.proxy.vpn.home.view.MarqueeTextView
import wifisecurity.ufovpn.android.R

/**
 * kind and arg are both fixed at construction, so one instance always runs the same branch with
 * the same payload.
 */
class MainActivityAction2 (
    private val kind: Int,
    private val arg: kotlin.Any?,
) : (kotlin.Any?) -> Unit {
    override final fun invoke(p1: kotlin.Any?) {
        when(kind) {
            // For the native banner, arg must be a NativeSlot. Premium users skip the whole block,
            // so the banner keeps whatever visibility it already had.
            0 -> {
                val p1 = p1 as MainPageHost
                val slot = arg as AdSlot
                val nativeSlot = slot as NativeSlot
                val activity = p1 as MainActivity

                if (!activity.isPremium) {
                    activity.findViewById<View>(R.id.layout_banner).setVisibility(View.VISIBLE)
                    val adFrameLayout = activity.findViewById<View>(R.id.layout_banner) as AdFrameLayout
                    adFrameLayout.setAd(nativeSlot)
                    adFrameLayout.bindIcon(R.id.ad_icon)
                    adFrameLayout.bindHeadline(R.id.ad_title)
                    adFrameLayout.bindBody(R.id.ad_desc)
                    adFrameLayout.bindCallToAction(R.id.ad_action)
                    // registerView is called only after the icon, headline, body and
                    // call-to-action have all been bound to the ad.
                    adFrameLayout.registerView()
                }
                return
            }
            1 -> {
                val p1 = p1 as MainPageHost
                // This uses the generated default-argument helper, so the parameters left out of
                // the call take their declared defaults while the state is set to Stopped.
                AppUtils.`showServiceState$default`(p1, BaseService.State.Stopped, false, false, 6, null)
                return
            }
            // For a location choice, a fresh ConfigData built from the option's country code and
            // city replaces currentProfile, and a comma-separated record is then saved.
            2 -> {
                val p2 = arg as ConnectInfo.OptionInfo
                val p6 = p2.countryCode
                val p7 = p2.cityName
                val p1 = p1 as MainPageHost
                val activity = p1 as MainActivity
                val configData = ConfigData()
                activity.currentProfile = configData
                configData.enabled = true
                configData.selected = false
                configData.label = p6
                configData.address = p7
                configData.validate(p7)
                // Values are read back from activity.currentProfile, and null fields become empty
                // strings so the stored record never holds the text "null".
                val serverInfo = activity.currentProfile
                var label = serverInfo.label
                if (label == null) {
                    label = ""
                }
                var address = serverInfo.address
                if (address == null) {
                    address = ""
                }
                // For example, label "US" and address "Dallas" give
                // "US,Dallas,Dallas,,true,false,,". The address fills two fields, and an empty
                // label makes the record start with a comma.
                ProfileConfig.getInstance().putString(
                    "current_profile_city",
                    StringBuilder().append(label).append(',').append(address).append(',')
                        .append(address).append(",,true,false,,").toString())
                return
            }
            // For server-busy handling, arg is the show type: "2" shows the premium dialog, "1"
            // shows a reward-time dialog, and any other value shows nothing.
            3 -> {
                val showType = arg as String
                val p1 = p1 as MainPageHost
                val activity = p1 as MainActivity
                // This runs on every call of the branch, before showType is checked. For example,
                // address "Dallas" and region "us" give "Dallas_us".
                activity.rewardServerKey = activity.currentProfile.address + "_" + activity.currentProfile.region
                if (showType == "2") {
                    // The ref starts empty and is filled only after build(), so listeners created
                    // before the dialog exists can still reach it when they are clicked.
                    val dialog = Ref.ObjectRef<CustomDialog?>()
                    dialog.element = null
                    val builder = CustomDialog.Builder(activity)
                    builder.setLayout(R.layout.dialog_busy_premium)
                    builder.setDefaultWidth()
                    val dialogCloseClickListener = DismissClickListener(dialog)
                    builder.setClickListener(R.id.img_dialog_close, dialogCloseClickListener)
                    builder.setClickListener(R.id.btn_premium_confirm, GooglePlayClickListener(activity, dialog))
                    builder.setText2(R.id.tv_title, activity.getString(R.string.server_full))
                    builder.setText2(R.id.tv_content,activity.getString( R.string.server_busy_to_get))
                    val create = builder.build()
                    dialog.element = create
                    create.show()
                } else if (showType == "1") {
                    val showAdAction = ShowAdAction(activity)
                    // The reward dialogs are built only while the activity is neither finishing
                    // nor destroyed.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        val rs = AppPrefs.getInstance().getRewardTime()
                        // A positive remaining reward time picks the has-time layout with a
                        // countdown text. Zero or a negative value picks the no-time layout.
                        if (rs > 0) {
                            val dialog = Ref.ObjectRef<CustomDialog?>()
                            dialog.element = null
                            val builder = CustomDialog.Builder(activity)
                            builder.setLayout(R.layout.dialog_busy_has_time)
                            builder.setDefaultWidth()
                            builder.setClickListener(R.id.img_dialog_close, DialogButtonListener(1, dialog))
                            builder.setClickListener(R.id.img_dialog_watch_has_time, DismissAndRunListener(0, dialog,
                                showAdAction))

                            // rs is read as seconds and split into hours, minutes and seconds. For
                            // example, 3725 gives 1, 2 and 5 and is shown as "01:02:05", while
                            // hours above 99 print with more digits.
                            val formatted = String.format("%02d:%02d:%02d",
                                rs / 3600, rs % 3600 / 60, rs % 60)
                            builder.setText2(R.id.tv_remain_time, formatted)
                            val create2 = builder.build()
                            dialog.element = create2
                            create2.show()
                        } else {
                            val dialog2 = Ref.ObjectRef<CustomDialog?>()
                            dialog2.element = null
                            val builder2 = CustomDialog.Builder(activity)
                            builder2.setLayout(R.layout.dialog_busy_no_time)
                            builder2.setDefaultWidth()
                            builder2.setClickListener(R.id.img_dialog_close, DialogButtonListener(2, dialog2))
                            builder2.setClickListener(R.id.img_dialog_watch_no_time, DismissAndRunListener(1, dialog2,
                                showAdAction))

                            val create3 = builder2.build()
                            dialog2.element = create3
                            create3.show()
                        }
                    }
                }
                return
            }
            4 -> {
                val p2 = arg as UpgradeInfo
                val p1 = p1 as MainPageHost
                (p1 as MainActivity).showUpgradeDialog(p2)
                return
            }
            // For the marquee notice, arg is JSON text. Text that fails to parse is ignored, and
            // an empty or missing update_time shows nothing.
            5 -> {
                val content = arg as String
                val p1 = p1 as MainPageHost
                val activity = p1 as MainActivity

                var jsonObject: JSONObject? = null
                try {
                    jsonObject = JSONObject(content)
                } catch (ignored: Exception) {
                }
                if (jsonObject != null) {
                    val optString = jsonObject.optString("update_time")
                    val optString2 = jsonObject.optString("content")
                    if (!TextUtils.isEmpty(optString)) {
                        // An update_time equal to the stored marquee_show_id returns without any
                        // view change, so each notice id is shown at most once.
                        if (TextUtils.equals(optString, AppPreference.getInstance()
                                .getString("marquee_show_id", null))
                        ) {
                            return
                        }
                        activity.findViewById<Group>(R.id.group_marquee).setVisibility(View.VISIBLE)
                        activity.findViewById<MarqueeTextView>(R.id.tv_marquee_tip).setText(optString2)
                        activity.findViewById<MarqueeTextView>(R.id.tv_marquee_tip)
                            .requestFocus()
                        // The id is stored only after the marquee is shown. Later calls with the
                        // same update_time do nothing, while a new update_time shows the notice
                        // again.
                        AppPreference.getInstance().putString("marquee_show_id", optString)
                    }
                }
                return
            }
            // This does the same as kind 4: the UpgradeInfo in arg goes to showUpgradeDialog.
            6 -> {
                val p2 = arg as UpgradeInfo
                val p1 = p1 as MainPageHost
                (p1 as MainActivity).showUpgradeDialog(p2)
                return
            }
            7 -> {
                // arg is the new state, which updateState always gives.
                val p1 = p1 as MainPageHost
                (p1 as MainActivity).onVpnStateChanged(arg as BaseService.State, false, true)
                return
            }
            // For the reward-result native ad, arg must be a ConnectPresenter with a non-null
            // connectController, otherwise requireNonNull throws before any view is touched.
            8 -> {
                val p1 = p1 as MainPageHost
                Objects.requireNonNull((arg as ConnectPresenter).connectController)
                val cache = AdCache
                val position = AdPosition.REWARD_RESULT_NATIVE_AD
                // A missing cached ad, or one that is not a NativeSlot, becomes null through the
                // safe cast.
                val nativeAdView = cache.getCachedAd(position, null) as? NativeSlot
                val activity = p1 as MainActivity
                // rewardResultView must already be set, or the !! throws NullPointerException.
                val layout = activity.rewardResultView!!
                val adViewContainer = layout.findViewById<View>(R.id.layout_ad) as View
                val adFrameLayout = adViewContainer.findViewById<View>(R.id.ad_container) as AdFrameLayout
                // With no ad, the whole layout_ad container is hidden and nothing is bound.
                if (nativeAdView == null) {
                    adViewContainer.setVisibility(View.GONE)
                    return
                }
                adViewContainer.setVisibility(View.VISIBLE)
                adFrameLayout.setVisibility(View.VISIBLE)
                // Only the icon and call-to-action views are added to views through ViewCollector,
                // so only those two are registered as clickable. The headline, body and media are
                // bound but not added.
                val views = ArrayList<View>()
                val viewCollector = ViewCollector(views)
                adFrameLayout.setAd(nativeAdView)
                adFrameLayout.clearContainer(R.id.ad_choice)
                adFrameLayout.bindHeadline(R.id.ad_title)
                adFrameLayout.bindBody(R.id.ad_desc)
                adFrameLayout.bindMediaView(R.id.ad_img)
                viewCollector.addView(adFrameLayout.bindIcon(R.id.ad_icon))
                viewCollector.addView(adFrameLayout.bindCallToAction(R.id.ad_action))
                adFrameLayout.registerClickableViews(views)
            }
            else -> throw NullPointerException()
        }
    }
}
