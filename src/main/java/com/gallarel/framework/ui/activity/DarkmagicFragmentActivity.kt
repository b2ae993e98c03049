/*
 * FragmentActivity base with the same delegate pattern. A status-bar delegate created on first
 * access receives every lifecycle callback; it runs before setContentView in onCreate and before
 * super in onDestroy.
 */
package com.gallarel.framework.ui.activity

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import app.ui.delegate.BaseStatusBarDelegate

abstract class DarkmagicFragmentActivity : FragmentActivity() {

  @get:LayoutRes abstract val layoutResId: Int

  /**
   * Holds the delegate once built; it is null until activityDelegate is first read.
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
    activityDelegate.onCreate()
    // layoutResId is abstract, so every subclass supplies the layout inflated here.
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
