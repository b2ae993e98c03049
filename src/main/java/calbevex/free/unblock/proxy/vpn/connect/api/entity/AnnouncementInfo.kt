/*
 * Announcement reply for Gson: title, content, update time and an optional button. btnInfo stays
 * null when btn_info is absent.
 */
package calbevex.free.unblock.proxy.vpn.connect.api.entity

import com.google.gson.annotations.SerializedName

class AnnouncementInfo : BaseResult() {
    var title: String = ""
    var content: String = ""

    @SerializedName("update_time")
    var udpateTime: String = ""

    @SerializedName("btn_info")
    var btnInfo: BtnInfo? = null

    inner class BtnInfo {

        var text: String = ""
        var link: String = ""
    }
}
