package calbevex.free.unblock.proxy.vpn.util

/** App-wide status flags. */
object AppStatus {
    /** Set when a full-screen ad was left by going to the background rather than closed by the user. */
    @JvmField
    var onPause = false
}
