/*
 * Acts as a broadcast handler chosen by switchId: case 0 maps four intent actions onto calls on a
 * ServiceState's bridge, and case 1 passes the raw action string, which may be null, to a stored
 * callback. The target is cast on every call, so it must have the type that case expects or a
 * ClassCastException is thrown.
 */
package unnamed

import android.content.Context
import android.content.Intent

class ActionReceiverLambda(private val switchId: Int, private val target: Any) :
    ((Context, Intent) -> Unit) {
    override fun invoke(context: Context, intent: Intent) {
        when (switchId) {
            0 -> {
                val serviceState = target as app.vpn.connect.ServiceState
                when (intent.action) {
                    "com.github.shadowsocks.RELOAD" -> {
                        serviceState.bridge.reset()
                    }

                    "com.github.shadowsocks.CLOSE" -> {
                        // Stops the service; ERROR first reports, then disconnects the same way.
                        serviceState.bridge.disconnect()
                    }

                    "com.github.shadowsocks.ERROR" -> {
                        // The status is set to false with the text "error" before disconnect is
                        // called.
                        serviceState.bridge.setStatus(false, "error")
                        serviceState.bridge.disconnect()
                    }

                    // System shutdown calls stopProcess instead of disconnect; any other action is
                    // ignored.
                    Intent.ACTION_SHUTDOWN -> {
                        serviceState.bridge.stopProcess()
                    }

                    else -> {}
                }
            }

            1 -> {
                (target as (String?) -> Unit).invoke(intent.action)
            }

            else -> throw NullPointerException()
        }
    }
}
