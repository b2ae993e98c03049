/*
 * Alias activity that listens for the app's exit and language-change events for as long as it
 * lives. onCreate subscribes onReceive to three actions through IntentBroadcaster and onDestroy
 * removes them; either exit action finishes the activity, while a language change recreates it.
 */
package com.gallarel.framework.ui.activity

import android.app.AliasActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.broadcast.IntentBroadcaster

open class DarkmagicAliasActivity : AliasActivity() {

  /**
   * Events are handled here directly rather than through a delegate; actions not listed are
   * ignored.
   */
  private fun onReceive(context: Context, intent: Intent) {
    when (intent.action) {
      "com.darkmagic.android.framework.message.event.ACTION_ACTIVITY_EXIT",
      "com.darkmagic.android.framework.message.event.ACTION_EXIT" -> {
        finish()
      }
      "com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED" -> {
        recreate()
      }
    }
  }

  companion object {
    const val initialFlags: Int = 0x0000
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    IntentBroadcaster.register("com.darkmagic.android.framework.message.event.ACTION_ACTIVITY_EXIT", ::onReceive)
    IntentBroadcaster.register("com.darkmagic.android.framework.message.event.ACTION_EXIT", ::onReceive)
    IntentBroadcaster.register("com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED", ::onReceive)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Unregistration follows super.onDestroy here, and it must list the same three actions that
    // onCreate registered.
    IntentBroadcaster.unregister("com.darkmagic.android.framework.message.event.ACTION_ACTIVITY_EXIT", ::onReceive)
    IntentBroadcaster.unregister("com.darkmagic.android.framework.message.event.ACTION_EXIT", ::onReceive)
    IntentBroadcaster.unregister("com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED", ::onReceive)
  }
}
