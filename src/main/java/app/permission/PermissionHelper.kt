/*
 * Gives a permission listener a host object and a way to run code against it off the calling
 * thread, blocking until the result is ready. Work started away from the main looper is posted
 * through messageHandler and synchronised with a semaphore. The permission callbacks and the
 * message and receiver hooks are empty defaults for subclasses.
 */
package app.permission

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.permission.request.PermissionListener
import com.gallarel.framework.ui.permission.PermissionSettingsDialog
import java.util.concurrent.Semaphore

/**
 * Base [PermissionListener] that runs actions on the main thread for its [HandlerTarget].
 */
abstract  class PermissionHelper<V : HandlerTarget>(host: V) : PermissionListener {

    @JvmField
    protected var host: V? = host
    @JvmField
    protected var messageHandler: WeakMessageHandler? = WeakMessageHandler(this::handleMessage)
    /**
     * This is a bound reference, so it calls a subclass's override of onReceive.
     */
    private val receiverCallback: (Context, Intent) -> Unit = this::onReceive

    private fun handleMessage(msg: Message) {
    }

    open fun onReceive(context: Context, intent: Intent) {
    }

    fun runOnMainThread(action: (V) -> Any?): Any? {
        host?.let {
            // On the main looper the action runs inline. A null host skips everything and returns
            // null.
            return if (Looper.myLooper() == Looper.getMainLooper()) {
                action(it)
            } else {
                // The single permit is taken first, so the second acquire below blocks until the
                // posted block releases it. The release/acquire pair also makes the write to
                // result visible to this thread.
                val sem = Semaphore(1)

                try {
                    sem.acquire()
                } catch (e: Exception) {
                }

                var result: Any? = null
                // Run the action on the handler's thread and wait until it has finished
                runOnHandler {
                    post {
                        result = action(it)
                        sem.release()
                    }
                }

                try {
                    sem.acquire()
                } catch (e: Exception) {
                } finally {
                    // Gives the permit back so the semaphore ends holding one permit.
                    sem.release()
                }
                result
            }
        }
        return null
    }

    /** runOnMainThread under the names the presenters call it by. */
    fun post(action: (V) -> Any?): Any? = runOnMainThread(action)

    fun runOnView(action: (V) -> Any?): Any? = runOnMainThread(action)

    fun runOnHandler(action: Handler.() -> Unit): Unit? {
        return messageHandler?.let {
            action(it)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }

    override fun showSettingsDialog(
        permissions: List<String>,
        dialogBuilder: PermissionSettingsDialog.Builder
    ) {
    }
}
