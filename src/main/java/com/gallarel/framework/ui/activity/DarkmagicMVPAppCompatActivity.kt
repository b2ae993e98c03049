/*
 * Forwards the activity lifecycle to a presenter: state restore after onCreate, then resume,
 * pause, stop and permission results, and finally release on destroy, after which the reference is
 * nulled. The withPresenter family lets callers act on the presenter only while it still exists.
 */
package com.gallarel.framework.ui.activity

import android.os.Bundle
import app.ui.delegate.BaseDelegate
import app.ui.delegate.DelegateCallback

/**
 * The AppCompat base of the screens that have a presenter: the presenter comes from
 * createPresenter() at construction and follows the activity's lifecycle, as in
 * DarkmagicMVPActivity.
 */
abstract class DarkmagicMVPAppCompatActivity<P : BaseDelegate<*>> : DarkmagicAppCompatActivity(),
    DelegateCallback {
    /**
     * Runs while the base class is being constructed, before subclass fields are initialized.
     * createPresenter must not read them.
     */
    var presenter: P? = createPresenter()

    /**
     * Called during construction, so it runs before onCreate and before any subclass state exists.
     */
    abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Receives null on a fresh start.
        presenter?.restoreState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.pause()
    }

    override fun onStop() {
        super.onStop()
        presenter?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released after super.onDestroy, then nulled, so later calls through withPresenter return
        // null.
        presenter?.release()
        presenter = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        presenter?.requestPermissionsResult(requestCode, permissions, grantResults)
    }

    /** Runs the block with the presenter, or does nothing (null) once it is released. */
    fun <R> withPresenter(block: (P) -> R): R? = presenter?.let(block)

    /**
     * postAction, sendAction and runWithPresenter all run the block at once, exactly as
     * withPresenter does.
     */
    fun <R> postAction(block: (P) -> R): R? = withPresenter(block)

    fun <R> sendAction(block: (P) -> R): R? = withPresenter(block)

    fun <R> runWithPresenter(block: (P) -> R): R? = withPresenter(block)
}
