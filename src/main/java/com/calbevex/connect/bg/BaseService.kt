/*
 * A process-wide holder for the State enum and one nullable string, which deliveredProfileName and
 * statusInfo read and write as the same field.
 */
package com.calbevex.connect.bg

/**
 * What the VPN service shares with the rest of the process: its states, read and sent by ordinal,
 * and the statics the binder and the heartbeat read.
 */
object BaseService {
    /**
     * Ordinals follow this order, Idle 0 to Stopped 4, so adding or moving a constant changes the
     * numbers callbacks receive.
     */
    enum class State { Idle, Connecting, Connected, Stopping, Stopped }

    /** What the home delivers through binder code 5 (ConnectionReportLambda): the status pairs. */
    @JvmField
    var deliveredProfileName: String? = null

    /** The delivered "k:::v;k:::v" status pairs, as the heartbeat reads them. */
    var statusInfo: String?
        get() = deliveredProfileName
        set(value) { deliveredProfileName = value }
}
