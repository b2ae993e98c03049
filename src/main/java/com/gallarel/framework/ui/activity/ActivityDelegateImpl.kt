/*
 * Ties an activity to app-wide broadcast events and to status-bar styling. onCreate first tints
 * the status bar when isCustomStatusBar allows, then subscribes onReceive to three actions through
 * IntentBroadcaster, and onDestroy removes the same three. Exit events go through the overridable
 * onExit, and language changes recreate the activity.
 */
package com.gallarel.framework.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.broadcast.IntentBroadcaster
import app.ui.delegate.BaseStatusBarDelegate
import wifisecurity.ufovpn.android.R

open class ActivityDelegateImpl(private val activity: Activity) : BaseStatusBarDelegate(activity) {

  /**
   * Both exit actions share one branch; any action not listed is ignored.
   */
  private fun onReceive(context: Context, intent: Intent) {
    when (intent.action) {
      "com.darkmagic.android.framework.message.event.ACTION_ACTIVITY_EXIT",
      "com.darkmagic.android.framework.message.event.ACTION_EXIT" -> {
        onExit()
      }
      "com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED" -> {
        // Rebuilding the activity makes its views and resources load again.
        activity.recreate()
      }
    }
  }

  open fun getStatusBarColor(): Int = ContextCompat.getColor(activity, R.color.colorPrimaryDark)

  /**
   * Returning false skips setStatusBarColor in onCreate entirely.
   */
  open fun isCustomStatusBar(): Boolean = true

  open fun isDarkText() = false

  /**
   * Left empty; this delegate only acts on create and destroy.
   */
  override fun onStart() {
  }

  override fun onResume() {
  }

  override fun onPause() {
  }

  override fun onStop() {
  }

  override fun onCreate() {
    if (isCustomStatusBar())
      setStatusBarColor(getStatusBarColor(), isDarkText())

    IntentBroadcaster.register("com.darkmagic.android.framework.message.event.ACTION_ACTIVITY_EXIT", ::onReceive)
    IntentBroadcaster.register("com.darkmagic.android.framework.message.event.ACTION_EXIT", ::onReceive)
    IntentBroadcaster.register("com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED", ::onReceive)
  }

  override fun onDestroy() {
    IntentBroadcaster.unregister("com.darkmagic.android.framework.message.event.ACTION_ACTIVITY_EXIT", ::onReceive)
    IntentBroadcaster.unregister("com.darkmagic.android.framework.message.event.ACTION_EXIT", ::onReceive)
    IntentBroadcaster.unregister("com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED", ::onReceive)
  }

  /**
   * By default an exit event just finishes the wrapped activity.
   */
  open fun onExit() {
    activity.finish()
  }
}
