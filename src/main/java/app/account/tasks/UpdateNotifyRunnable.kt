/*
 * Carries an upgrade-check outcome as a one-argument function, so it can be handed on and later
 * invoked.
 */
package app.account.tasks

import calbevex.free.unblock.proxy.vpn.connect.api.entity.UpgradeInfo

/** The UI-thread step of the upgrade check: hands the result to the checker's callback. */
internal class UpdateNotifyRunnable(
    private val handler: UpdateResultHandler,
    private val isSuccess: Boolean,
    private val isNeedUpgrade: Boolean,
    private val upgradeInfo: UpgradeInfo?
) : (Any?) -> Unit {
    /**
     * The receiver argument is ignored; all three values were captured at construction.
     */
    override fun invoke(receiver: Any?) {
        handler.updateChecker.callback(isSuccess, isNeedUpgrade, upgradeInfo)
    }
}
