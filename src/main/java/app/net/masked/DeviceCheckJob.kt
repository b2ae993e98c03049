/*
 * Suspending block that fetches the device id on the IO dispatcher. Only after that returns does
 * it run the optional callback, in the launching coroutine's context.
 */
package app.net.masked

import app.ads.prefs.MainConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Makes (reads, or builds and stores) the device id off the main thread; the caller waits for it. */
class DeviceCheckJob(private val callback: (() -> Unit)?) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            MainConfig.getInstance().getDeviceId()
        }
        callback?.invoke()
    }
}
