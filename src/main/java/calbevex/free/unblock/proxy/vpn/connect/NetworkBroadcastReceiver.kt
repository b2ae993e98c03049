package calbevex.free.unblock.proxy.vpn.connect

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.broadcast.IntentBroadcaster

/**
 * Passes each system network change on to the app's bus as ACTION_network_state_changed, which
 * the main screen's presenter listens for.
 */
class NetworkBroadcastReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context?, intent: Intent?) {
    IntentBroadcaster.sendAction("com.darkmagic.android.framework.message.event.ACTION_network_state_changed")
  }
}
