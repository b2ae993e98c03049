/*
 * Holds one server probe result for Gson: timing, probe model, server IP and domain, domains to
 * check, and the auth result and time, each starting at a fixed default.
 */
package calbevex.free.unblock.proxy.vpn.bridge

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class DataDelay {
    var selected = 0

    @SerializedName("used_ts")
    var usedTs: Long = 99999 //耗时

    var model = "icmp"

    @SerializedName("ss_ip")
    var ssIp = ""

    @SerializedName("ss_domain")
    var ssDomain = ""

    @SerializedName("check_domain")
    var checkDomain: ArrayList<String>? = null

    @SerializedName("auth_code")
    var authCode = -1 // 认证结果

    @SerializedName("auth_used_ts")
    var authUsedTime: Long = -1 // 认证时间
}
