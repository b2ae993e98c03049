/*
 * Stateless predicate that reports whether the host activity considers its network disconnected.
 */
package app.home.actions

import kotlin.jvm.internal.Lambda
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity

object ResumeAction : Lambda<Boolean>(1), Function1<MainPageHost, Boolean> {

    override fun invoke(host: MainPageHost): Boolean {
        // The cast throws for any MainPageHost that is not a MainActivity.
        val activity = host as MainActivity
        return activity.isNetworkDisconnected()
    }
}
