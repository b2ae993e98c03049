/*
 * Turns the three-argument upgrade result into one of the abstract handlers, always followed by
 * onFinish, all on the activity's UI thread.
 */
package calbevex.free.unblock.proxy.vpn.home.ui

import calbevex.free.unblock.proxy.vpn.connect.api.entity.UpgradeInfo
import java.lang.ref.WeakReference

/**
 * Answer of the upgrade check (UserAccount.checkUpgrade) for the settings screen, delivered on
 * the UI thread with the activity as target (null once it is gone): onError when the check failed,
 * onNoUpgrade when the app is the newest or there is no upgrade, otherwise onSuccess with the
 * upgrade; then onFinish.
 */
abstract class UpgradeCallback(activity: SettingActivity) : (Boolean, Boolean, UpgradeInfo?) -> Unit {
    /**
     * Held weakly, so a pending check does not keep a closed activity alive.
     */
    private val ref = WeakReference(activity)

    abstract fun onSuccess(target: SettingActivity?, info: UpgradeInfo)
    abstract fun onError(target: SettingActivity?, code: Int, msg: String?)
    abstract fun onNoUpgrade(target: SettingActivity?)
    abstract fun onFinish(target: SettingActivity?)

    override fun invoke(success: Boolean, alreadyNewest: Boolean, info: UpgradeInfo?) {
        // Once the activity has been collected, no handler runs at all, onFinish included.
        val target = ref.get() ?: return
        target.runOnUiThread {
            when {
                // Failure wins over the other flags; the code is always -1 and msg is null.
                !success -> onError(target, -1, null)
                // A success with no info counts as no upgrade.
                alreadyNewest || info == null -> onNoUpgrade(target)
                else -> onSuccess(target, info)
            }
            onFinish(target)
        }
    }
}
