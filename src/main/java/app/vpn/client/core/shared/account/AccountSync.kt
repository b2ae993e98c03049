package app.vpn.client.core.shared.account

import app.account.ui.DisconnectHelper
import java.util.concurrent.atomic.AtomicBoolean

/** Account-change signals for the home screen. */
object AccountSync {
    /**
     * Set when the account changed so the selected server must go back to smart; consumed once. It is
     * the flag DisconnectHelper.updateUserType sets when it clears the stored city.
     */
    @JvmField
    val resetProfile: AtomicBoolean = DisconnectHelper.refreshPending
}
