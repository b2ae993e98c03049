package unnamed

import android.content.Context
import android.content.Intent
import lib.support.service.utils.ServiceUtils

class ActionReceiverLambda(private val switchId: Int, private val target: Any) :
    ((Context, Intent) -> Unit) {
    override fun invoke(context: Context, intent: Intent) {
        when (switchId) {
            0 -> {
                val serviceState = target as j1.g.a.e.g
                // Unmatched actions, including a null action, are ignored.
                when (intent.action) {
                    "com.github.shadowsocks.RELOAD" -> {
                        serviceState.j.e()
                    }

                    "com.github.shadowsocks.CLOSE" -> {
                        // Stops the service before calling g(); ERROR keeps the same order,
                        // reporting first and then calling g().
                        ServiceUtils.stopService(serviceState.j, false, null, 3, null)
                        serviceState.j.g()
                    }

                    "com.github.shadowsocks.ERROR" -> {
                        serviceState.j.j(false, "error")
                        serviceState.j.g()
                    }

                    Intent.ACTION_SHUTDOWN -> {
                        serviceState.j.i()
                    }

                    else -> {}
                }
            }

            // Mode 1 passes the raw action, which may be null, on to c.
            1 -> {
                (target as j1.g.a.e.t0).c(intent.action)
            }

            else -> throw NullPointerException()
        }
    }
}
