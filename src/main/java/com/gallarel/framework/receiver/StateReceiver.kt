/*
 * Relays a fixed set of system broadcasts, such as boot, power, Bluetooth and Wi-Fi state changes,
 * as one app-internal event. The companion's init block fills systemActions once when the class
 * loads. onReceive checks each incoming intent against that list before calling
 * IntentBroadcaster.sendAction with the single state-changed action constant. Listeners therefore
 * learn that some system state changed, but not which one.
 */
package com.gallarel.framework.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import app.broadcast.IntentBroadcaster

class StateReceiver : BroadcastReceiver() {
    companion object {
        @JvmField
        val systemActions = ArrayList<String>()
        private const val action = "com.darkmagic.android.framework.message.event.ACTION__SYSTEM_STATE_CHANGED"

        init {
            systemActions.add(Intent.ACTION_BOOT_COMPLETED)
            systemActions.add(Intent.ACTION_MEDIA_MOUNTED)
            systemActions.add(Intent.ACTION_BATTERY_CHANGED)
            systemActions.add(Intent.ACTION_POWER_CONNECTED)
            systemActions.add(Intent.ACTION_POWER_DISCONNECTED)
            systemActions.add(Intent.ACTION_USER_PRESENT)
            systemActions.add(Intent.ACTION_ANSWER)
            systemActions.add(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            systemActions.add(BluetoothAdapter.ACTION_STATE_CHANGED)
            systemActions.add(WifiManager.WIFI_STATE_CHANGED_ACTION)
            systemActions.add(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            systemActions.add(ConnectivityManager.CONNECTIVITY_ACTION)
            systemActions.add("android.intent.action.ANY_DATA_STAT")
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent, a null action or an unlisted action is ignored; on a match only the fixed
        // action string is passed on, not the incoming intent or its extras.
        if (null != intent && systemActions.contains(intent.action)) {
            IntentBroadcaster.sendAction(action)
        }
    }
}
