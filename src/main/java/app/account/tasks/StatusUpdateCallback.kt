/*
 * Adapts a UserAccount callback to AccountStatusRefresher.callback. It ignores the argument and
 * forwards the promo code and the values both refs hold when invoked.
 */
package app.account.tasks

import kotlin.jvm.internal.Ref
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo

class StatusUpdateCallback(
    private val self: AccountStatusRefresher,
    private val promoCode: Int,
    private val statusRef: Ref.ObjectRef<*>,
    private val isMainThread: Ref.BooleanRef
) : (UserAccount) -> Unit {
    override fun invoke(p1: UserAccount) {
        self.callback(promoCode, statusRef.element as UserStatusInfo?, isMainThread.element)
    }
}
