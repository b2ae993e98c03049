/*
 * Starts AppState.targetClass for any broadcast it receives, without looking at the intent.
 */
package com.calbevex.connect.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.intents.AppState

/** Tapping the VPN notification brings the app's main screen to the front. */
class MainIntentBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // NEW_TASK is required when starting an activity from a receiver's context.
        // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
        context.startActivity(Intent(context, AppState.targetClass.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
    }
}
