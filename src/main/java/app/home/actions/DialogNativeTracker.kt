/*
 * Has the presenter load the dialog-native ad into the given view, then starts another load for
 * that position in the ad cache.
 */
package app.home.actions

import android.view.View
import app.ad.nativeload.AdCache
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import calbevex.free.unblock.proxy.vpn.base.CalbeVex

class DialogNativeTracker(private val view: View) : (ConnectPresenter) -> Unit {
    override fun invoke(presenter: ConnectPresenter) {
        presenter.loadAdInto(view, AdPosition.DIALOG_NATIVE)
        AdCache.loadAd(CalbeVex.appContext, AdPosition.DIALOG_NATIVE, null)
    }
}
