/*
 * When invoked, has the presenter load the dialog-native ad into the given view.
 */
package app.home.actions

import android.view.View
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition

class DialogNativeBinder(private val view: View) : (ConnectPresenter) -> Unit {
    override fun invoke(presenter: ConnectPresenter) {
        presenter.loadAdInto(view, AdPosition.DIALOG_NATIVE)
    }
}
