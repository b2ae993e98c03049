/*
 * Gson-mapped list of recommended ads, each with display text, a button label and link, icon and
 * picture, a priority, a start and end time and a version, carried as a BaseResult payload.
 */
package calbevex.free.unblock.proxy.vpn.connect.api.entity

import com.google.gson.annotations.SerializedName

class RecommendInfo : BaseResult() {
    var ads: List<RecommendItem>? = null

    class RecommendItem {
        var id: Long = 0

        var title: String = ""

        var desc: String = ""

        var cta: String = ""

        var priority = 0f

        /**
         * Filled from the JSON key "link", though the property is named btnLink.
         */
        @SerializedName("link")
        var btnLink: String = ""

        var icon: String = ""

        var picture: String = ""

        var showTime: Long = 0

        var position: String = ""

        @SerializedName("start_time")
        var startTime: Long = 0

        @SerializedName("end_time")
        var endTime: Long = 0

        @SerializedName("ad_version")
        var version: Long = 0
    }
}
