/*
 * Turns an integer action code into a server connection through the presenter, calling
 * StatisticFilter.e with the source tag before each connect.
 */
package app.home.actions

import app.intents.AppState
import com.calbevex.connect.bg.BaseService
import kotlin.jvm.internal.Lambda
import unnamed.MainActivityAction
import calbevex.free.unblock.proxy.vpn.connect.StatisticFilter
import app.config2.ConfigData

class ConnectServerAction(
    private val service: ConnectPresenter,
    private val source: String,
    private val server: ConfigData
) : Lambda<Unit>(1), Function1<Int, Unit> {

    override fun invoke(action: Int) {
        // 1 connects with the flag set; 2 connects only while already connected
        when (action) {
            1 -> {
                StatisticFilter.e(msg = "to connect server from: $source")
                service.connectServer(server, true)
            }
            2 -> {
                // Code 2 needs an existing connection; otherwise the view is sent
                // MainActivityAction.protectionDisabled and no connect happens.
                if (AppState.connectionState != BaseService.State.Connected) {
                    service.runOnView(MainActivityAction.protectionDisabled)
                    return
                }
                StatisticFilter.e(msg = "to connect server from: $source")
                service.connectServer(server, false)
            }
            else -> {
                StatisticFilter.e(msg = "to connect server from: $source")
                service.connectServer(server, false)
            }
        }
    }
}
