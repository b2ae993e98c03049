/*
 * Process-wide holder filled by init; app stays null until init runs, while mainHandler is created
 * on first use.
 */
package app.dispatch

import android.app.Application
import android.os.Handler
import android.os.Looper

/** Holds what the request dispatch needs from the app: its context and a main-thread handler. */
object DispatchHelper {
    @JvmStatic
    var app: Application? = null

    @JvmStatic
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun init(app: Application) {
        this.app = app
    }
}
