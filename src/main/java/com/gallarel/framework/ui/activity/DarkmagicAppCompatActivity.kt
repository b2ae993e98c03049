/*
 * AppCompat base activity that hands lifecycle callbacks to a lazily created status-bar delegate
 * and inflates a layout chosen by overridable hooks. getLayoutResId falls back to getLayoutId, so
 * a subclass may override either one, and the delegate's onCreate runs before the layout is set.
 */
package com.gallarel.framework.ui.activity

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.ui.delegate.BaseStatusBarDelegate
import wifisecurity.ufovpn.android.R

abstract class DarkmagicAppCompatActivity : AppCompatActivity() {

  /**
   * The default returns getLayoutId(), which is 0 unless overridden, so one of the two must return
   * a real layout.
   */
  @LayoutRes open fun getLayoutResId(): Int = getLayoutId()

  /** The layout hook under its other name; a subclass overrides one of the two. */
  @LayoutRes open fun getLayoutId(): Int = 0

  /** The status-bar colour the activity delegate applies. */
  open fun getStatusBarColor(): Int = ContextCompat.getColor(this, R.color.colorPrimaryDark)

  /**
   * Runtime subclass name, read once at construction; a subclass named MainActivity yields
   * "MainActivity".
   */
  val className: String = javaClass.simpleName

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
    setContentView(getLayoutResId())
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
