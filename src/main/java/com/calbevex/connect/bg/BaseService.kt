package com.calbevex.connect.bg

/**
 * What the VPN service shares with the rest of the process: its states, read and sent by ordinal,
 * and the statics the binder and the heartbeat read.
 */
object BaseService {
    enum class State { Idle, Connecting, Connected, Stopping, Stopped }

    /** Profile name delivered by the client through binder code 5. */
    @JvmField
    var deliveredProfileName: String? = null

    /** "k:::v;k:::v" status pairs read by the heartbeat. */
    @JvmField
    var statusInfo: String? = null
}
