/*
 * Exposes the choose screen and a PendingConnect whose single method records that the connect was
 * notified; implementers supply both as read-only properties.
 */
package unnamed

import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity

/**
 * What TopicSubscriptionHandler(3) reads from its target: the choose screen to refresh and the
 * pending connect to mark as notified.
 */
interface ChooseHolder {
    val ufolatencyconnectactivity: ChooseActivity
    val pending: PendingConnect

    interface PendingConnect {
        fun markConnectNotified()
    }
}
