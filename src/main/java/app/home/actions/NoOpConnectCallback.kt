/*
 * Accepts a server-list result with its flag, code and message and discards all of them.
 */
package app.home.actions

import calbevex.free.unblock.proxy.vpn.connect.api.entity.ConnectInfo

object NoOpConnectCallback : (List<ConnectInfo.OptionInfo>?, Boolean, Int, String?) -> Unit {
    override fun invoke(list: List<ConnectInfo.OptionInfo>?, flag: Boolean, code: Int, msg: String?) {
    }
}
