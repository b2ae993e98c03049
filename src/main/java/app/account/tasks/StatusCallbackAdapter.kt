/*
 * Adapts a four-argument status callback to one taking only the success flag; code, status and
 * notify are dropped, and a null callback does nothing.
 */
package app.account.tasks

import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo

class StatusCallbackAdapter(private val callback:((Boolean) -> Unit)?):(Boolean,Int,ResultData<UserStatusInfo>?,Boolean)->Unit {
    override fun invoke(success: Boolean, code: Int, status: ResultData<UserStatusInfo>?, notify: Boolean) {
        callback?.invoke(success)
    }
}
