/*
 * Lists ad slots, each with a numeric position and a lookup name; parse is a member function, so
 * it is called on any constant, e.g. UNKNOWN.parse(name).
 */
package calbevex.free.unblock.proxy.vpn.ad.adenum

import android.text.TextUtils

enum class AdPosition(
    val position: Int,
    val positionName: String,
    var property: Pair<String, String> = Pair("none", "none"),
    var isRequesting: Boolean = false
) {
    LOADING_AD(1, "loading_ad"),
    CONNECT_AD(2, "connect_ad"),
    REWARDED_AD(3, "rewarded_ad"),
    MAIN_BACK_AD(4, "main_back_ad"),
    RESULT_NATIVE_AD(5, "result_native_ad"),
    REWARD_RESULT_NATIVE_AD(6, "reward_result_native"),
    NATIVE_REWARD_FAILED(7, "premium_native"),
    MAIN_BANNER(8, "main_banner"),
    DIALOG_NATIVE(9, "dialog_native"),
    UNKNOWN(-1, "unknown");

    // Falls back to UNKNOWN when no position has the given name
    fun parse(positionName: String): AdPosition {
        var adPosition = UNKNOWN
        for (e in values()) {
            // Exact, case-sensitive match; the first hit ends the scan.
            if (TextUtils.equals(e.positionName, positionName)) {
                adPosition = e
                break
            }
        }
        return adPosition
    }
}
