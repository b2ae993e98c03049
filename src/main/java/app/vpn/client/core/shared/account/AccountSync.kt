package app.vpn.client.core.shared.account

import java.util.concurrent.atomic.AtomicBoolean

/** Account-change signals for the home screen. */
object AccountSync {
    /** Set when the account changed so the selected server must go back to smart; consumed once. */
    @JvmField
    val resetProfile = AtomicBoolean(false)
}
