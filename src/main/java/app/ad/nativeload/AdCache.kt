/*
 * Keeps an in-memory queue of loaded ads per position, reads per-position limits and ad id lists
 * from a stored JSON config, and requests new ads when a position has no usable cache. loadAd is
 * the entry point: it checks pro status, the in-flight flag, the cache, the config and the limits,
 * then hands a copied id list to requestFromIds, which tries one id at a time. Each attempt starts
 * a timeout job and a result action that share one loaded flag. Results end in notifyLoadResult,
 * which files the slot, clears the position's isRequesting flag and answers the callback.
 * getCachedAd hands out the unexpired slot with the highest limit.
 */
package app.ad.nativeload

import android.content.Context
import app.ad.analytics.AdAnalytics
import app.ad.callback.AdCallbacks
import app.ad.config.AdConfig
import app.ad.config.AdConfigParser
import app.ad.config.AdIdConfig
import app.ad.slot.AdSlot
import app.ad.slot.InterstitialSlot
import app.ad.slot.NativeAdHolder
import app.ad.slot.RewardedAdSlot
import app.ads.prefs.MainConfig
import app.intents.AppState
import unnamed.AdRequestResultAction
import app.util.FeedbackLog
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.NativeAdOptions
import com.calbevex.connect.bg.BaseService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

/**
 * A singleton, so the cache, the config map and the created helper are shared by every caller in
 * the process.
 */
object AdCache {
    /**
     * Created on the first admob request of either type and reused by later requests.
     */
    private var adMobInitializer: NativeAdHelper? = null
    /**
     * Holds one queue per position. Slots are added by addCachedAd and notifyLoadResult, and
     * removed when they expire or when getCachedAd hands them out.
     */
    private val cachedAds = HashMap<AdPosition, LinkedList<AdSlot>>()
    /**
     * Filled by AdConfigParser during loadConfig. Entries are added or overwritten but never
     * removed, so a position dropped from the JSON keeps its old config.
     */
    private val adConfigMap = ConcurrentHashMap<AdPosition, AdConfig>()
    /**
     * The day count seen at the last config load. loadAd reloads when this differs, so loadConfig
     * picks "anas" or "adas" again once the day count passes the switch value.
     */
    private var configVersion = MainConfig.getInstance().getDaysSinceFirstUse()

    /**
     * Appends with no expiry or limit check, and the same slot can be queued twice.
     */
    fun addCachedAd(slot: AdSlot, adPosition: AdPosition) {
        val list = cachedAds.getOrPut(adPosition) { LinkedList() }
        list.add(slot)
    }

    /**
     * Removes expired slots from the queue in place, so later reads of the cache also see only
     * slots that are still live.
     */
    fun hasCachedAd(adPosition: AdPosition): Boolean {
        val cachedAdForPosition = cachedAds[adPosition]
        FeedbackLog.logDebug("newAdLog", "$adPosition${cachedAdForPosition?.size ?: 0}")
        if (cachedAdForPosition != null) {
            if (cachedAdForPosition.isNotEmpty()) {
                val iterator = cachedAdForPosition.iterator()
                while (iterator.hasNext()) {
                    val ad = iterator.next()
                    // The test is strictly greater-than: a slot with expireTime 1000 still counts
                    // at time 1000 and is dropped at 1001.
                    if (System.currentTimeMillis() > ad.expireTime) {
                        iterator.remove()
                    }
                }
            }
        }
        FeedbackLog.logDebug(
            "newAdLog",
            "$adPosition 排除无效缓存后还有${cachedAdForPosition?.size ?: 0}"
        )
        // A position that was never cached and one whose queue is now empty both give false.
        return cachedAdForPosition != null && cachedAdForPosition.isNotEmpty()
    }

    /**
     * A negative limit means no limit, and loadConfig defaults both global limits to -1. The
     * global counters are checked first, then a per-position pair. Example: with allShowLimit 10
     * and ad_show_all at 10, the result is false; a limit of 0 blocks every ad.
     */
    fun isWithinLimits(config: AdConfig): Boolean {
        val analyticsInstance = AdAnalytics.getInstance()
        val allShowCount = analyticsInstance.getCount("ad_show_all")
        val allClickCount = analyticsInstance.getCount("ad_click_all")
        val allShowLimit = config.allShowLimit
        if (allShowLimit >= 0 && allShowCount >= allShowLimit) {
            return false
        }
        val allClickLimit = config.allClickLimit
        if (allClickLimit >= 0 && allClickCount >= allClickLimit) {
            return false
        }
        val showLimit: Int
        val clickLimit: Int
        // Each branch reads its own pair of analytics counters. Positions not listed here are held
        // only to the global limits.
        when (config.adPosition) {
            AdPosition.CONNECT_AD -> {
                val showCount = analyticsInstance.getCount("ad_show_connect")
                showLimit = config.showLimit
                if (showLimit >= 0 && showCount >= showLimit) {
                    return false
                }
                val clickCount = analyticsInstance.getCount("ad_click_connect")
                clickLimit = config.clickLimit
                if (clickLimit >= 0 && clickCount >= clickLimit) {
                    return false
                }
            }

            AdPosition.RESULT_NATIVE_AD -> {
                val showCount = analyticsInstance.getCount("ad_show_result")
                showLimit = config.showLimit
                if (showLimit >= 0 && showCount >= showLimit) {
                    return false
                }
                val clickCount = analyticsInstance.getCount("ad_click_result")
                clickLimit = config.clickLimit
                if (clickLimit >= 0 && clickCount >= clickLimit) {
                    return false
                }
            }

            AdPosition.MAIN_BACK_AD -> {
                val showCount = analyticsInstance.getCount("ad_show_mainback")
                showLimit = config.showLimit
                if (showLimit >= 0 && showCount >= showLimit) {
                    return false
                }
                val clickCount = analyticsInstance.getCount("ad_click_mainback")
                clickLimit = config.clickLimit
                if (clickLimit >= 0 && clickCount >= clickLimit) {
                    return false
                }
            }

            AdPosition.LOADING_AD -> {
                val showCount = analyticsInstance.getCount("ad_show_loading")
                showLimit = config.showLimit
                if (showLimit >= 0 && showCount >= showLimit) {
                    return false
                }
                val clickCount = analyticsInstance.getCount("ad_click_loading")
                clickLimit = config.clickLimit
                if (clickLimit >= 0 && clickCount >= clickLimit) {
                    return false
                }
            }

            AdPosition.DIALOG_NATIVE -> {
                val showCount = analyticsInstance.getCount("ad_show_tips")
                showLimit = config.showLimit
                if (showLimit >= 0 && showCount >= showLimit) {
                    return false
                }
                val clickCount = analyticsInstance.getCount("ad_click_tips")
                clickLimit = config.clickLimit
                if (clickLimit >= 0 && clickCount >= clickLimit) {
                    return false
                }
            }

            else -> {
            }
        }
        return true
    }

    /**
     * Passes a null callback to notifyLoadResult, so a failure here reports nothing to any caller.
     * Because notifyLoadResult always clears isRequesting when no slot is given, it still resets
     * the position's in-flight flag.
     */
    fun getCachedAd(adPosition: AdPosition, callbacks: AdCallbacks?): AdSlot? {
        val config = getAdConfig(adPosition)
        if (config == null) {
            FeedbackLog.isDebug()
            notifyLoadResult(adPosition, null, "$adPosition adConfig is null", null)
            return null
        }
        if (!isWithinLimits(config)) {
            FeedbackLog.isDebug()
            notifyLoadResult(adPosition, null, "$adPosition ads has been limited", null)
            return null
        }
        val list = cachedAds[adPosition]
        if (list != null && list.isNotEmpty()) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val ad = iterator.next()
                if (System.currentTimeMillis() > ad.expireTime) {
                    iterator.remove()
                }
            }
            // If pruning removed every slot, null is returned without calling notifyLoadResult.
            if (list.isEmpty()) {
                return null
            }
            // Highest limit first. sortByDescending is stable, so slots with equal limits keep
            // their insertion order. Example: limits [1, 3, 3] in that order give the first 3.
            list.sortByDescending { it.limit }
            // Removing the slot from the queue means each slot is handed out at most once.
            val slot = list.removeAt(0)
            // Showing the slot calls onAdReady and closing it calls onAdShown. With null
            // callbacks, both lambdas do nothing.
            slot.onShow = { callbacks?.onAdReady(slot) }
            slot.onClosed = { callbacks?.onAdShown() }
            FeedbackLog.isDebug()
            return slot
        }
        return null
    }

    /**
     * Loads the config only when the position is missing. If it is still missing afterwards, null
     * is returned and the next call parses the stored JSON again.
     */
    fun getAdConfig(adPosition: AdPosition): AdConfig? {
        var config = adConfigMap[adPosition]
        if (config == null) {
            loadConfig()
            config = adConfigMap[adPosition]
        }
        return config
    }

    /**
     * The common end of every load attempt. A non-null slot is always cached. Success is reported
     * only if the position was still requesting, and a slot that arrives later is cached without a
     * callback. A null slot reports failure only while requesting. Every path clears isRequesting,
     * so a second result for the same request finds the flag false and cannot call the callback
     * again.
     */
    fun notifyLoadResult(
        adPosition: AdPosition,
        slot: AdSlot?,
        message: String,
        callback: ((Boolean, String) -> Unit)?
    ) {
        if (slot != null) {
            val list = cachedAds.getOrPut(adPosition) { LinkedList() }
            FeedbackLog.logDebug("newAdLog", "$adPosition$slot")
            list.add(slot)
            if (adPosition.isRequesting) {
                adPosition.isRequesting = false
                callback?.invoke(true, message)
                return
            }
        } else if (adPosition.isRequesting && callback != null) {
            callback.invoke(false, message)
        }
        adPosition.isRequesting = false
    }

    /**
     * With siaddat 0, "adas" is always used. Otherwise "anas" applies while the days since first
     * use are below the value. Example: with siaddat 3, days 0 to 2 read "anas" and day 3 onward
     * reads "adas".
     */
    fun loadConfig() {
        val mainConfig = MainConfig.getInstance()
        // Picks which stored ad config ("adas" or "anas") applies
        val switchValue = mainConfig.getInt("siaddat", 0)
        val json: String? = if (switchValue == 0) {
            mainConfig.prefs.getString("adas", "")
        } else if (mainConfig.getDaysSinceFirstUse() < switchValue) {
            mainConfig.prefs.getString("anas", "")
        } else {
            mainConfig.prefs.getString("adas", "")
        }
        // A missing or empty string leaves adConfigMap unchanged. A malformed string makes the
        // JSONObject constructor throw.
        if (!json.isNullOrEmpty()) {
            val root = JSONObject(json)
            val allShowLimit = root.optInt("all_show_times_limit", -1)
            val allClickLimit = root.optInt("all_click_times_limit", -1)
            val content = root.optJSONObject("content")
            if (content != null) {
                // The parser is called once per key of "content" and writes each position's config
                // into the shared map, carrying the two global limits.
                val parser = AdConfigParser(content, adConfigMap, allShowLimit, allClickLimit)
                val keys = content.keys()
                while (keys.hasNext()) {
                    parser(keys.next())
                }
            }
        }
    }

    /**
     * The pro check and the in-flight check return without calling the callback. A cache hit
     * reports success without any request. Every later failure goes through notifyLoadResult,
     * which reports it and clears the flag.
     */
    fun loadAd(context: Context, adPosition: AdPosition, callback: ((Boolean, String) -> Unit)?) {
        if (app.account.ui.MainConfig.getInstance().isPro()) {
            return
        }
        FeedbackLog.logDebug("newAdLog", "loadAd $adPosition ${adPosition.isRequesting}")
        if (adPosition.isRequesting) {
            FeedbackLog.logDebug("newAdLog", "$adPosition is still requesting")
            return
        }
        if (hasCachedAd(adPosition)) {
            FeedbackLog.logDebug("newAdLog", "$adPosition has cached ads, no need to request")
            callback?.invoke(true, "has cache ad")
            return
        }
        // Set before the config checks and before requestFromIds, because requestFromIds returns
        // at once when the flag is false.
        adPosition.isRequesting = true
        if (configVersion != MainConfig.getInstance().getDaysSinceFirstUse()) {
            loadConfig()
            configVersion = MainConfig.getInstance().getDaysSinceFirstUse()
        }
        val config = getAdConfig(adPosition)
        if (config == null) {
            FeedbackLog.logDebug("newAdLog", "$adPosition adConfig is null")
            notifyLoadResult(adPosition, null, "$adPosition adConfig is null", callback)
            return
        }
        if (!isWithinLimits(config)) {
            FeedbackLog.logDebug("newAdLog", "$adPosition ads has been limited")
            notifyLoadResult(adPosition, null, "$adPosition ads has been limited", callback)
            return
        }
        if (config.idList.isEmpty()) {
            FeedbackLog.logDebug("newAdLog", "$adPosition idsList is empty")
            notifyLoadResult(adPosition, null, "$adPosition idsList is empty", callback)
            return
        }
        // Stores the current profile's name and host on the position, or ("none", "none") when not
        // connected and not stopping.
        val property = if (!AppState.isConnected &&
            AppState.connectionState != BaseService.State.Stopping
        ) {
            Pair("none", "none")
        } else {
            Pair(AppState.loadProfile()!!.name, AppState.loadProfile()!!.host)
        }
        adPosition.property = property
        // A copy, so the waterfall can take ids off the list without touching config.idList, and
        // the next load starts again from the first id.
        val ids = LinkedList<AdIdConfig>()
        ids.addAll(config.idList)
        requestFromIds(context, adPosition, ids, callback)
    }

    /**
     * Tries ids in list order. It stops once isRequesting has been cleared, reports success if a
     * slot is already cached, and reports "all id requests failed" when the list runs out. The
     * same list goes to the timeout job and to the result action, so whichever moves on continues
     * from the next unused id.
     */
    fun requestFromIds(
        context: Context,
        adPosition: AdPosition,
        ids: LinkedList<AdIdConfig>,
        callback: ((Boolean, String) -> Unit)?
    ) {
        if (!adPosition.isRequesting) return
        val cache = cachedAds[adPosition]
        if (cache != null && cache.isNotEmpty()) {
            adPosition.isRequesting = false
            callback?.invoke(true, "has loaded")
            return
        }
        if (ids.isEmpty()) {
            FeedbackLog.isDebug()
            notifyLoadResult(adPosition, null, "all id requests failed", callback)
            return
        }
        ids.size
        FeedbackLog.isDebug()
        // Taking the head consumes it, so no id is tried twice within one load.
        val nextId = ids.removeAt(0)
        if (!nextId.enable) {
            FeedbackLog.isDebug()
            // A disabled id is skipped at once, without starting a timeout or a request.
            requestFromIds(context, adPosition, ids, callback)
            return
        }
        // The same flag object goes to both the timeout job and this id's result action.
        val loaded = Ref.BooleanRef()
        loaded.element = false
        // Watches this id's request and moves on when it does not finish
        val timeoutJob = GlobalScope.launch(Dispatchers.Main) {
            AdLoadTimeout(nextId, loaded, ids, adPosition, callback, context).run()
        }
        // An adType other than "native" or "interstitial" requests nothing, though the timeout job
        // above has already started.
        when (nextId.adType) {
            "native" -> {
                FeedbackLog.isDebug()
                // 0 selects the native result handling
                val item =
                    AdRequestResultAction(
                        0,
                        timeoutJob,
                        adPosition,
                        nextId,
                        callback,
                        loaded,
                        context,
                        ids
                    )
                // A source other than admob has no request here. The action is invoked with null,
                // which handles the id as a failed load.
                if (nextId.adSource != "admob") {
                    FeedbackLog.isDebug()
                    item.invoke(null)
                    return
                }
                FeedbackLog.isDebug()
                if (adMobInitializer == null) {
                    adMobInitializer = NativeAdHelper()
                }
                if (adMobInitializer == null) return
                // The holder carries the position and the id's priority. Its failure hook and ad
                // listener lead to the same result action as the load listener.
                val nativeAd = NativeAdHolder(adPosition, nextId.priority)
                nativeAd.onFailed = { item.invoke(null) }
                AdLoader.Builder(context, nextId.id)
                    .forUnifiedNativeAd(
                        NativeAdLoadListener(
                            nativeAd,
                            nextId,
                            item
                        )
                    )
                    .withAdListener(nativeAd.adListener)
                    .withNativeAdOptions(NativeAdOptions.Builder().build()).build()
                    .loadAd(AdRequest.Builder().build())
            }

            "interstitial" -> {
                FeedbackLog.isDebug()
                // 1 selects the interstitial result handling
                val item2 =
                    AdRequestResultAction(
                        1,
                        timeoutJob,
                        adPosition,
                        nextId,
                        callback,
                        loaded,
                        context,
                        ids
                    )
                // As for native: a source other than admob is handled as a failed load for this
                // id.
                if (nextId.adSource != "admob") {
                    FeedbackLog.isDebug()
                    item2.invoke(null)
                    return
                }
                FeedbackLog.isDebug()
                if (adMobInitializer == null) {
                    adMobInitializer = NativeAdHelper()
                }
                if (adMobInitializer == null) return
                val interstitialAd =
                    InterstitialAd(context)
                interstitialAd.adUnitId = nextId.id
                val adRequest = AdRequest.Builder()
                // The slot records the position and priority, and its listener is what gets
                // attached to the interstitial ad below.
                val interstitialSlot = InterstitialSlot(adPosition, nextId.priority)
                // On load, InterstitialShowAction gets the slot, the ad, the id and the action
                // that completes the result. For REWARDED_AD, the loaded slot is first wrapped in
                // a RewardedAdSlot.
                interstitialSlot.onLoaded = InterstitialShowAction(
                    interstitialSlot,
                    interstitialAd,
                    nextId,
                    // the reward video position is served by the video wrapped as a reward slot
                    if (adPosition == AdPosition.REWARDED_AD) { slot -> item2(RewardedAdSlot(slot as InterstitialSlot)) } else item2
                )
                // A failed interstitial load invokes the same action with null, so the waterfall
                // goes on as it does for a native failure.
                interstitialSlot.onFailed = { item2.invoke(null) }
                interstitialAd.loadAd(adRequest.build())
                interstitialAd.setAdListener(interstitialSlot.listener)
            }
        }
    }
}
