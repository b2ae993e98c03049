/*
 * Sends update-check results to the UI thread through the AnkoAsyncContext's uiThread, wrapped in
 * an UpdateNotifyRunnable together with this handler. invoke and notifyResult take the same path,
 * so the handler also works as a (Boolean, Boolean, UpgradeInfo?) function.
 */
package app.account.tasks

import calbevex.free.unblock.proxy.vpn.connect.api.entity.UpgradeInfo
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class UpdateResultHandler(
        val updateChecker: UpdateChecker,
        val callback: AnkoAsyncContext<*>) : (Boolean, Boolean, UpgradeInfo?) -> Unit {
    fun notifyResult(isSuccess: Boolean, isNeedUpgrade: Boolean, upgradeInfo: UpgradeInfo?) {
        callback.uiThread(UpdateNotifyRunnable(this, isSuccess, isNeedUpgrade, upgradeInfo))
    }

    override fun invoke(isSuccess: Boolean, isNeedUpgrade: Boolean, upgradeInfo: UpgradeInfo?) {
        notifyResult(isSuccess, isNeedUpgrade, upgradeInfo)
    }
}
