/*
 * Thin wrapper that delegates registering, unregistering and sending to LocalBroadcastManager, so
 * intents never leave the process.
 */
package app.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** The process-local broadcaster behind IntentBroadcaster. */
class MessageBroadcaster(context: Context) {
    /**
     * getInstance keeps the application context, so passing an activity here does not hold it.
     */
    private val manager = LocalBroadcastManager.getInstance(context)

    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) = manager.registerReceiver(receiver, filter)

    fun unregisterReceiver(receiver: BroadcastReceiver) = manager.unregisterReceiver(receiver)

    fun sendBroadcast(intent: Intent): Boolean = manager.sendBroadcast(intent)
}
