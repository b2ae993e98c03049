// Replacement for Anko commons' async helpers (anko-commons is not served): doAsync runs a task on
// a background thread with an AnkoAsyncContext that holds the receiver weakly; uiThread runs a
// block on the main thread with that receiver, or skips it once the receiver has been collected.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AnkoAsyncContext<T>(internal val weakRef: WeakReference<T>)

// Daemon threads, so idle workers never keep the process alive.
private val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
    Thread(runnable, "doAsync").apply { isDaemon = true }
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs task on a background thread; an exception it throws goes to that thread's uncaught handler. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit) {
    val context = AnkoAsyncContext(WeakReference(this))
    // Unlike Anko's doAsync, which takes an exception handler and returns a Future, this stub has
    // neither, so the task can't be awaited or cancelled.
    executor.execute { context.task() }
}

/** Runs f at once when already on the main thread, otherwise posts it to the main looper. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    val receiver = weakRef.get() ?: return
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f(receiver)
    } else {
        mainHandler.post { f(receiver) }
    }
}
