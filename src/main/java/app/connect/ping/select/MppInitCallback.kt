/*
 * Handles the result of the test store's initialization. It logs the flag, then on true launches a
 * ConnectionTestJob on GlobalScope over the server pairs; on false it reports failure as null with
 * -1 through the session callback.
 */
package app.connect.ping.select

import com.calbevex.connect.utils.writeLogFile
import app.vpn.connect.ProfileStore
import app.intents.ServerProfile
import app.option.AbsentOption
import app.option.PresentOption
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ConnectInfo.OptionInfo
import java.util.ArrayList
import kotlin.jvm.internal.Lambda

/**
 * mpp init callback
 */
internal class MppInitCallback(private val session: PingState, private val servers: ArrayList<kotlin.Pair<OptionInfo, ServerProfile>>) : Lambda<Unit>(1), ((Boolean) -> Unit) {

    override fun invoke(p1: Boolean) {
        val msg = "mpp init -> $p1"
        writeLogFile(msg, ProfileStore.logFile)
        // Success is mapped to PresentOption after launching the job, so only the AbsentOption
        // branch has work left.
        when (if (p1) {
            GlobalScope.launch {
                ConnectionTestJob(session, servers).run(this)
            }
            PresentOption<Unit>(Unit)
        } else {
            AbsentOption.ABSENT
        }) {
            is AbsentOption -> {
                session.callback(session, null, -1, session.results)
            }
            is PresentOption<*> -> {
            }
        }
    }
}
