/*
 * Turns one placement entry of a JSON ad config into an AdConfig and stores it in the shared map,
 * keyed by its matching AdPosition. invoke takes a placement key and reads its show and click
 * limits. It builds an AdIdConfig for each entry of ad_sources, orders the list with
 * SortComparator, and writes the result into positionMap, which the caller supplies and may read
 * from other threads. A key with no object, or an object with no ad_sources array, leaves the map
 * untouched.
 */
package app.ad.config

import org.json.JSONException
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import unnamed.SortComparator

/**
 * @property positionMap 解析结果回填集合
 * @property config JSON 顶层对象
 * @constructor 构造器注入以上依赖；调用 invoke() 执行业务逻辑
 */
class AdConfigParser(
    private val config: JSONObject,
    private val positionMap: ConcurrentHashMap<AdPosition, AdConfig>,
    private val limitOne: Int,
    private val limitTwo: Int,
) : Function1<String, Unit> {
    /**
     * @param adPlacement 广告位名称（来自 JSON key）
     */
    override fun invoke(adPlacement: String) {
        val placementConfig = config.optJSONObject(adPlacement)
        if (placementConfig != null) {
            // A missing limit key yields -1, which is passed to AdConfig unchanged.
            val showTimesLimit = placementConfig.optInt("show_times_limit", -1)
            val clickTimesLimit = placementConfig.optInt("click_times_limit", -1)
            val adSourcesArray = placementConfig.optJSONArray("ad_sources")
            if (adSourcesArray != null) {
                val adInfoList = ArrayList<AdIdConfig>()
                val length = adSourcesArray.length()
                for (index in 0 until length) {
                    // A missing or wrongly typed required key throws JSONException, which drops
                    // only this source while the rest of the array still parses. A source whose
                    // is_enable is false is still added to the list.
                    try {
                        val sourceJson = adSourcesArray.getJSONObject(index)
                        val isEnable = sourceJson.getBoolean("is_enable")
                        val sourceName = sourceJson.getString("source_name")
                        val priority = sourceJson.getInt("priority")
                        val adType = sourceJson.getString("ad_type")
                        val adId = sourceJson.getString("ad_id")
                        val expireTime = sourceJson.getLong("expire_time")
                        // adreq_timeout is optional and defaults to 10.
                        val requestTimeout = sourceJson.optInt("adreq_timeout", 10)
                        val adControlJson = sourceJson.optJSONObject("ad_control")
                        // ad_control is optional, and its absence gives a null adControl. If it is
                        // present, all nine keys read with get* must exist, or the whole source is
                        // dropped.
                        val adControl: NativeAdConfig? = adControlJson?.let {
                                val skipAdTime = it.getInt("skip_ad_time")
                                val style2 = it.getDouble("style-2")
                                val skipRange = it.getDouble("skip_range")
                                val skipAds = it.getBoolean("skip_ads")
                                val iconEnable = it.getBoolean("icon_enable")
                                val titleEnable = it.getBoolean("title_enable")
                                val descEnable = it.getBoolean("desc_enable")
                                val imgEnable = it.getBoolean("img_enable")
                                val ctaEnable = it.getBoolean("cta_enable")
                                val autoSkip = it.optBoolean("auto_skip", true)
                                // style-2 and skip_range are read as doubles and narrowed to
                                // Float, and auto_skip defaults to true.
                                NativeAdConfig(
                                    style2.toFloat(),
                                    skipRange.toFloat(),
                                    skipAdTime,
                                    skipAds,
                                    iconEnable,
                                    titleEnable,
                                    descEnable,
                                    imgEnable,
                                    ctaEnable,
                                    autoSkip,
                                )
                            }

                        adInfoList.add(
                            AdIdConfig(isEnable, sourceName, priority, adType, adId, expireTime, requestTimeout, adControl)
                        )
                    } catch (e: JSONException) {
                        (e.message)
                    }
                }
                // Sorting is skipped for zero or one source. SortComparator built with 3 decides
                // the order of longer lists.
                if (adInfoList.size > 1) {
                    val comparator = SortComparator<AdIdConfig>(3)
                    if (adInfoList.size > 1) {
                        Collections.sort(adInfoList, comparator)
                    }
                }
                // A linear search finds the enum constant whose positionName equals the JSON key.
                // A key that matches no constant falls back to UNKNOWN, so several unmatched keys
                // overwrite one another under that single entry.
                val adPositions: Array<AdPosition> = AdPosition.values()
                var adPosition: AdPosition? = null
                val adPositionsLength = adPositions.size
                var positionIndex = 0
                while (true) {
                    if (positionIndex >= adPositionsLength) {
                        break
                    }
                    val candidate = adPositions[positionIndex]
                    if (candidate.positionName == adPlacement) {
                        adPosition = candidate
                        break
                    }
                    positionIndex++
                }
                if (adPosition == null) {
                    adPosition = AdPosition.UNKNOWN
                }
                // limitOne and limitTwo come from the constructor and are the same for every
                // placement this parser handles. An existing entry for the position is replaced.
                positionMap[adPosition] = AdConfig(adPosition, limitOne, limitTwo, showTimesLimit, clickTimesLimit, adInfoList)
                return
            }
        }
    }
}
