/*
 * Boolean callback that passes the restore outcome as the middle argument of
 * ChooseActivity.backgroundFlagRemoved, with the first argument fixed to false and the last to
 * true.
 */
package app.choose.listener

import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity

/**
 * Ends a speed run restored from saved results: the list is refreshed and the buttons come back,
 * whether or not anything could be restored. Nothing is saved again.
 */
class SpeedResultCallback(
    private val kind: Int,
    private val activity: ChooseActivity
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        activity.backgroundFlagRemoved(false, success, true)
    }
}
