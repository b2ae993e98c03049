/*
 * Declares what the application base calls on its host application. getLocalActions and
 * onAppUpgrade have defaults, so an implementer overrides them only to add bus actions or to
 * handle an upgrade.
 */
package lib.core.base.app

/**
 * Callbacks of the application base: its start, status and readiness, the local bus actions it
 * listens to, and the version upgrade found at start.
 */
interface AppLifecycleCallbacks {
    fun onStart()

    fun onStatusChanged(i: Int)

    fun onAppReady()

    /** Actions beyond the framework's own that the local bus delivers. */
    fun getLocalActions(): Set<String>? = null

    /** Called once after an upgrade, with the version that ran before. */
    fun onAppUpgrade(oldVersion: Int) {}
}
