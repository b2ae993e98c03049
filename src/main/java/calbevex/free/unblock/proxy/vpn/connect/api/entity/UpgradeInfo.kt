/*
 * Gson-mapped upgrade response: a newest flag, the latest version string, an update value and
 * notes for each version.
 */
package calbevex.free.unblock.proxy.vpn.connect.api.entity

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class UpgradeInfo : BaseResult() {
    var newest = false

    @SerializedName("latest")
    var latestVersion = ""

    var update = ""

    @SerializedName("contents")
    var contents: List<Content> = ArrayList()

    inner class Content {
        var ver = ""
        var title = ""
        var content = ""
    }
}
