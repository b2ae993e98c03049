/*
 * Lists ad networks, each with a numeric id and short name.
 */
package calbevex.free.unblock.proxy.vpn.ad.adenum

enum class AdSource(
    val position: Int,
    val positionName: String,
) {
    ADMOB(1, "admob"),
    FACEBOOK(2, "fb"),
    UNKNOWN(-1, "unknown");

    companion object
}
