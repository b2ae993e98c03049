/*
 * Remembers whether AppState.extractLibrary has succeeded; reset clears that flag.
 */
package app.vpn.connect

import app.intents.AppState

/**
 * Readiness of the engine binaries: prepare copies them out once, reset makes the next prepare
 * copy them again.
 */
object VpnBootstrap {
    @Volatile
    private var prepared = false

    fun prepare() {
        // A false result leaves prepared false, so the next prepare tries again.
        if (!prepared) prepared = AppState.extractLibrary(AppState.application)
    }

    fun reset() {
        prepared = false
    }
}
