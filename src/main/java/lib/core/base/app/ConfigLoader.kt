/*
 * Runs a StartupRunnable built from 0, the running version code and the application directly on
 * the calling thread, not on a new thread.
 */
package lib.core.base.app

import com.gallarel.framework.DarkmagicApplication
import unnamed.StartupRunnable

/**
 * The version check: compares the running version with the stored one. On an upgrade the
 * application's onResult gets the old version on the main thread.
 */
object ConfigLoader {
    @JvmStatic
    fun initialize(versionCode: Int, app: DarkmagicApplication) {
        StartupRunnable(0, versionCode, app).run()
    }
}
