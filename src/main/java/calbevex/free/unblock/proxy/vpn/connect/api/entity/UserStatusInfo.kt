/*
 * Gson-mapped account state: a token, a type, the account email, VIP level, and region and email
 * flags. It also holds an expiry block, the previous user type with its own expiry, and the active
 * devices. Inner classes model those nested JSON objects.
 */
package calbevex.free.unblock.proxy.vpn.connect.api.entity

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class UserStatusInfo : BaseResult() {
    var token: String? = null
    var type: String? = null

    @SerializedName("expire_time")
    var expiredInfo: ExpiredInfo? = null

    /**
     * The JSON "account" value is stored as email.
     */
    @SerializedName("account")
    var email: String? = null

    @SerializedName("pre_user_type")
    var lastInfo: LastInfo? = null

    @SerializedName("vip_level")
    var vipLevel: String? = null

    @SerializedName("ignore_region")
    var ignoreRegion = false

    @SerializedName("email_is_null")
    var isEmailNull = false

    @SerializedName("active_devices")
    var activeDeviceList: List<Device> = ArrayList()

    inner class ExpiredInfo {
        @SerializedName("timestamp")
        var timeStamp = -1L

        @SerializedName("utc_ts")
        var curTime = 0L

        @SerializedName("extend")
        var presentDays = 0
    }

    inner class LastInfo {
        var type: String? = null

        @SerializedName("expire_time")
        val expiredTime = -1L
    }

    inner class Device {
        @SerializedName("dev_id")
        var devID = ""

        var name = ""
    }
}
