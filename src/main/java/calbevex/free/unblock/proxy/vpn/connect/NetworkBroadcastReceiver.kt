package calbevex.free.unblock.proxy.vpn.connect

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Context and intent are nullable and never read, so every broadcast is a no-op.
 */
class NetworkBroadcastReceiver : BroadcastReceiver() {

  // Network changes are received but not acted on.
  override fun onReceive(context: Context?, intent: Intent?) {
  }
}
