/*
 * Base activity that forwards each lifecycle callback to a status-bar delegate built lazily on
 * first use. onCreate runs the delegate before inflating layoutResId, and onDestroy lets the
 * delegate clean up before the framework teardown.
 */
package com.gallarel.framework.ui.activity

import android.app.Activity
import android.os.Bundle
import androidx.annotation.LayoutRes
import app.ui.delegate.BaseStatusBarDelegate

abstract class DarkmagicActivity : Activity() {

  @get:LayoutRes abstract val layoutResId: Int

  /**
   * Cache for the delegate; it stays null until activityDelegate is first read.
   */
  var delegateInstance: BaseStatusBarDelegate? = null

  // Created on first access
  val activityDelegate: BaseStatusBarDelegate
    get() {
      if (delegateInstance == null) {
        delegateInstance = BaseStatusBarDelegate.create(this)
      }
      return delegateInstance!!
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The delegate runs before setContentView, so its status-bar setup comes first.
    activityDelegate.onCreate()
    setContentView(layoutResId)
  }

  override fun onDestroy() {
    activityDelegate.onDestroy()
    super.onDestroy()

  }

  override fun onPause() {
    super.onPause()
    activityDelegate.onPause()
  }

  override fun onStart() {
    super.onStart()
    activityDelegate.onStart()
  }

  override fun onStop() {
    super.onStop()
    activityDelegate.onStop()
  }

  override fun onResume() {
    super.onResume()
    activityDelegate.onResume()
  }
}
