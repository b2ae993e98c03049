/*
 * Fetches the settings list from the settings endpoint with details=1 and copies each named entry
 * into local stores: MainConfig, ProfileConfig, VideoConfig, AppPrefs or a ConfigUtils property.
 * Nothing runs unless the response is successful. The "ip-country" response header is then saved
 * even if the body does not parse. Entries apply in array order, and names with no matching branch
 * are ignored. Most branches either check the value or swallow parse errors, so a bad entry leaves
 * the earlier stored value in place.
 */
package app.account.tasks

import app.config2.MainConfig
import app.config2.ProfileConfig
import app.lifecycle.ServerConfig
import kotlin.concurrent.thread
import unnamed.ConfigFetcher
import app.config2.VideoConfig
import com.gallarel.framework.DarkmagicApplication
import app.intents.AppPrefs
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject
import wifisecurity.ufovpn.android.R

class RemoteConfigSyncTask : ITask {
    override lateinit var scope: CoroutineScope

    override suspend fun run() {
        val mainConfig = MainConfig.getInstance()
        val client = NetworkHolder.httpClient
        // "?details=1" is appended after apiUrl resolves the setting URL, and the common
        // parameters are built from an empty map.
        val result = client.get(
            "${ServerConfig.apiUrl(DarkmagicApplication.getContext().getString(R.string.setting_url))}?details=1",
            ConfigUtils.buildCommonParams(HashMap())
        )
        // On failure nothing is stored, so all previously saved settings remain.
        if (result.isSuccessful) {
            var resultInfo: ResultArrayInfo? = null
            // A body that is not a JSON object leaves resultInfo null, and the loop below is
            // skipped. Only the result array is used later.
            try {
                val jsonObject = JSONObject(result.decodedBody)
                resultInfo =
                    ResultArrayInfo(jsonObject.optInt("code"), jsonObject.optString("msg"), jsonObject.optJSONArray("result"))
            } catch (_: Exception) {
            }

            val responseData: JSONArray? = resultInfo?.result
            // This runs whenever the request succeeded, whether or not the body parsed.
            result.headers?.let { ConfigUtils.saveIpCode(it["ip-country"]) }

            responseData?.run {
                val size = length()
                // If a name appears twice, the later entry overwrites the earlier one. The
                // exception is disguise_domain, which keeps the first value once one is stored.
                for (i in 0 until size) {
                    val config = optJSONObject(i)
                    // org.json's optString returns "" for a missing key, so a nameless entry
                    // matches no branch and a missing value arrives as "".
                    val key = config.optString("name") ?: ""
                    val value = config.optString("value") ?: ""
                    when (key) {
                        "guide_button_text" -> {
                            // This entry is assigned to a ConfigUtils property rather than written
                            // through a preference editor, and empty values are assigned too.
                            ConfigUtils.guideButtonText = value
                        }

                        "ad_times_limit" -> {
                            // Empty values are skipped, so the stored limit is kept.
                            if (value.isNotEmpty()) {
                                mainConfig.putString2("ad_times_limit", value)
                            }
                        }

                        "admin_domains" -> {
                            // The value is passed through ConfigUtils.encodeCredential and stored
                            // under a different key, "multi_domains". Empty values are not
                            // filtered.
                            val valueTemp = ConfigUtils.encodeCredential(value)
                            mainConfig.putString2("multi_domains", valueTemp)
                        }

                        "result_recommend" -> {
                            // The ?.run skips the write when ParseIntSafe.invoke gives null;
                            // otherwise its result goes through toInt(). The other numeric
                            // branches below follow the same pattern.
                            ParseIntSafe.invoke(value)?.run {
                                mainConfig.prefs.edit().putInt("result_recommend_type", this.toInt()).apply()
                            }
                        }

                        "latencytest_type" -> {
                            // The match ignores case, so "TCP" or "tcp" stores false. Any other
                            // value, including empty, stores true.
                            if (value.equals("tcp", true)) {
                                mainConfig.prefs.edit().putBoolean("test_method", false)
                                    .apply()
                            } else {
                                mainConfig.prefs.edit().putBoolean("test_method", true).apply()
                            }
                        }

                        "speed_test_report_rate" -> {
                            // This is stored as "ss_delay_rate_speed", next to the free and pro
                            // rates written by ss_delay_report_rate.
                            ParseIntSafe.invoke(value)?.run {
                                mainConfig.prefs.edit().putInt("ss_delay_rate_speed", this.toInt()).apply()
                            }
                        }

                        "connection_check_domains" ->{
                            if(value.isNotEmpty()){
                                AppPrefs.getInstance().apply {
                                    // The edit is bracketed: beginEdit comes before putString, and
                                    // commitEdit runs on the instance that apply returns.
                                    beginEdit()
                                    putString("proxy_test_domain",value)
                                }.commitEdit()
                            }
                        }

                        "broken_check_domains" ->{
                            if(value.isNotEmpty()){
                                AppPrefs.getInstance().apply {
                                    beginEdit()
                                    putString("using_test_domain",value)
                                }.commitEdit()
                            }
                        }

                        "disconnect_time" -> {
                            // A value such as "8-20" is stored as given, while "820" or an empty
                            // value is ignored. The parts are not parsed.
                            if(value.isNotEmpty() && value.contains("-")){
                                mainConfig.putString2("auto_disconnect",value)
                            }
                        }

                        "guide_sku" -> {
                            // Empty values are stored too, replacing any previous SKU.
                            MainConfig.getInstance().putString2("guide_default_sku",value)
                        }

                        "force_switch_app" -> {
                            // This is stored as raw text, and an empty value overwrites the old
                            // one.
                            mainConfig.putString2("force_lead_app",value)
                        }

                        "force_connect_rate" ->{
                            ParseIntSafe.invoke(value)?.run {
                                mainConfig.prefs.edit().putInt("force_connect_rate",this.toInt()).apply()
                            }
                        }
                        "disguise_domain" -> {
                            // This is written only while getModecDomain() is empty, so a later
                            // sync does not replace an existing value.
                            if(value.isNotEmpty() && ProfileConfig.getInstance().getModecDomain().isEmpty()){
                                ProfileConfig.getInstance().putString2("modec_domain",value)
                            }
                        }
                        "modee_rate" ->{
                            ParseIntSafe.invoke(value)?.run {
                                // This is written to ProfileConfig under "modee_bias", not to
                                // MainConfig.
                                ProfileConfig.getInstance().prefs.edit().putInt("modee_bias",this.toInt()).apply()
                            }
                        }
                        "conn_ss_timeout_sec" ->{
                            if(value.isNotEmpty()){
                                // The value is kept as a string without parsing, so non-numeric
                                // text is stored unchanged.
                                mainConfig.putString2("test_delay_time",value)
                            }
                        }
                        "ss_delay_report_rate" ->{
                            // For example, "30_60" stores 30 as the free rate and 60 as the pro
                            // rate. "30_60_90" splits into three parts and is ignored.
                            if(value.isNotEmpty() && value.contains("_")){
                                val splitArr=value.split("_")
                                if(splitArr.size==2){
                                    try {
                                        // Both halves are parsed before either put, so "30_x"
                                        // throws at the second toInt and neither rate is written.
                                        val rate1=splitArr[0].toInt()
                                        val rate2=splitArr[1].toInt()

                                        mainConfig.prefs.edit().putInt("ss_delay_rate_free",rate1).apply()
                                        mainConfig.prefs.edit().putInt("ss_delay_rate_pro",rate2).apply()
                                    }catch (_:Exception){

                                    }
                                }
                            }
                        }
                        "ad_switch_date" ->{
                            // The parsed value is stored under the short key "siaddat".
                            ParseIntSafe.invoke(value)?.run {
                                mainConfig.prefs.edit().putInt("siaddat",this.toInt()).apply()
                            }
                        }
                        "whatsapp_group_link" -> {
                            ProfileConfig.getInstance().putString2("whatsapp_group_link",value)
                        }
                        "conn_ss_pass_rate" ->{
                            ParseIntSafe.invoke(value)?.run {
                                ProfileConfig.getInstance().prefs.edit().putInt("connect_bias",this.toInt()).apply()
                            }
                        }
                        "ss_random_num" ->{
                            ParseIntSafe.invoke(value)?.run {
                                // ss_random_num is stored in ProfileConfig as "auth_access_upper",
                                // and conn_ss_pass_rate above as "connect_bias".
                                ProfileConfig.getInstance().prefs.edit().putInt("auth_access_upper",this.toInt()).apply()
                            }
                        }

                        "latency_test_config" ->{
                            // The value needs exactly three underscore-separated parts, e.g.
                            // "1_2_3". "1_2" and "1_2_3_4" are ignored, and the parts are not
                            // checked to be numbers.
                            if(value.contains("_") && value.split("_").size==3){
                                mainConfig.putString2("speed_ratio_param",value)
                            }
                        }

                        "report_admin_ret" -> {
                            try {
                                // toFloat throws on empty or non-numeric text, and the catch keeps
                                // the old value.
                                mainConfig.prefs.edit().putFloat("upload_admin_failed",value.toFloat()).apply()
                            }catch (_:Exception){

                            }
                        }

                        "incentive_channel" -> {
                            // The channel and time range are stored as raw strings in VideoConfig,
                            // empty values included.
                            VideoConfig.getInstance().putString2("incentive_channel",value)
                        }

                        "incentive_time_range" -> {
                            VideoConfig.getInstance().putString2("incentive_time_range",value)
                        }

                        "gift" -> {
                            // The match is exact and case-sensitive, so "Enable" counts as
                            // disabled.
                            val giftEnabled = value == "enable"
                            MainConfig.getInstance().prefs.edit().putBoolean("gift_enable",giftEnabled).apply()
                            if (giftEnabled) {
                                // The flag is saved before the thread starts.
                                // kotlin.concurrent.thread starts the block at once on a new
                                // thread that is not tied to the coroutine scope.
                                thread(block = ConfigFetcher.instanceAlt)
                            }
                        }

                        "incentive_present_time" -> {
                            ParseIntSafe.invoke(value)?.run {
                                VideoConfig.getInstance().prefs.edit().putInt("incentive_web_present",this.toInt()).apply()
                            }
                        }

                        "time_config" -> {
                            if (value.isNotEmpty()) {
                                try {
                                    val timeConfig = JSONObject(value)
                                    // Missing fields fall back to the defaults: admin 20, icmp 1,
                                    // check 5, ad 10, loading_ad 8. For example, {"admin":30}
                                    // stores 30 plus the four defaults. Invalid JSON is caught and
                                    // stores nothing.
                                    val adminTimeout = timeConfig.optInt("admin", 20)
                                    val icmpTimeout = timeConfig.optInt("icmp", 1)
                                    val checkTimeout = timeConfig.optInt("check", 5)
                                    val adTimeout = timeConfig.optInt("ad", 10)
                                    val loadingAdTimeout = timeConfig.optInt("loading_ad", 8)
                                    // Each value goes in its own edit under a key that differs
                                    // from its JSON field name.
                                    mainConfig.prefs.edit().putInt("cato",adminTimeout).apply()
                                    mainConfig.prefs.edit().putInt("icp_to",icmpTimeout).apply()
                                    mainConfig.prefs.edit().putInt("sta2_to",checkTimeout).apply()
                                    mainConfig.prefs.edit().putInt("conn_ato",adTimeout).apply()
                                    mainConfig.prefs.edit().putInt("loading_ato",loadingAdTimeout).apply()
                                }catch (_:Exception){

                                }
                            }
                        }

                        "incentive_enable" -> {
                            // Only an exact lowercase "true" enables incentives; anything else
                            // stores false.
                            VideoConfig.getInstance().prefs.edit().putBoolean("incentive_enable","true"==value).apply()
                        }

                        "incentive_times_per_day" -> {
                            ParseIntSafe.invoke(value)?.run {
                                val appPrefs = AppPrefs.getInstance()
                                // The value is stored in AppPrefs as "rct" and committed right
                                // away.
                                appPrefs.putInt("rct",this.toInt())
                                appPrefs.commitEdit()
                            }
                        }

                        "incentive_days_enable" -> {
                            ParseIntSafe.invoke(value)?.run {
                                VideoConfig.getInstance().prefs.edit().putInt("inc_mode_num",this.toInt()).apply()
                            }
                        }

                        "incentive_low_left_time" -> {
                            ParseIntSafe.invoke(value)?.run {
                                val appPrefs = AppPrefs.getInstance()
                                // The low-left-time value is stored in AppPrefs as "rttt" and
                                // committed right away.
                                appPrefs.putInt("rttt",this.toInt())
                                appPrefs.commitEdit()
                            }
                        }
                        else -> {

                        }
                    }
                }
            }
        }
    }
}
