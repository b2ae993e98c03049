package calbevex.free.unblock.proxy.vpn.home.ui

import calbevex.free.unblock.proxy.vpn.connect.api.entity.UpgradeInfo
import java.lang.ref.WeakReference

/**
 * Answer of the upgrade check (UserAccount.checkUpgrade) for the settings screen, delivered on
 * the UI thread with the activity as target (null once it is gone): onSuccess with an upgrade,
 * onNoUpgrade without one, then onFinish.
 */
abstract class UpgradeCallback(activity: SettingActivity) : (Boolean, Boolean, UpgradeInfo?) -> Unit {
    private val ref = WeakReference(activity)

    abstract fun onSuccess(target: SettingActivity?, info: UpgradeInfo)
    abstract fun onError(target: SettingActivity?, code: Int, msg: String?)
    abstract fun onNoUpgrade(target: SettingActivity?)
    abstract fun onFinish(target: SettingActivity?)

    override fun invoke(hasUpdate: Boolean, forceUpdate: Boolean, info: UpgradeInfo?) {
        val target = ref.get() ?: return
        target.runOnUiThread {
            if (hasUpdate && info != null) onSuccess(target, info) else onNoUpgrade(target)
            onFinish(target)
        }
    }
}
