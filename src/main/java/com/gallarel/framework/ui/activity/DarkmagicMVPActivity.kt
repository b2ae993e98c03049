/*
 * Adds a presenter layer to DarkmagicActivity: the presenter from createPresenter receives saved
 * state, pause, resume, stop and permission results, and is released on destroy. Each call uses
 * null-safe access, so once onDestroy clears the field, later callbacks reach no presenter.
 */
package com.gallarel.framework.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import app.ui.delegate.BaseDelegate
import app.ui.delegate.DelegateCallback

abstract class DarkmagicMVPActivity<T : BaseDelegate<*>> : DarkmagicActivity(),
    DelegateCallback {
    /**
     * Assigned during construction, so createPresenter runs before any lifecycle callback and
     * before onCreate restores state.
     */
    var presenter: T? = createPresenter()

    abstract fun createPresenter(): T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after the base onCreate has set up the delegate and layout; savedInstanceState is
        // null on a fresh start.
        presenter?.restoreState(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    public override fun onPause() {
        super.onPause()
        presenter?.pause()
    }

    public override fun onStart() {
        super.onStart()
    }

    public override fun onStop() {
        super.onStop()
        presenter?.stop()
    }

    public override fun onResume() {
        super.onResume()
        presenter?.resume()
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Released after the base teardown, then the field is cleared so the presenter is not kept
        // past the activity.
        presenter?.release()
        presenter = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        presenter?.requestPermissionsResult(requestCode, permissions, grantResults)
    }
}
