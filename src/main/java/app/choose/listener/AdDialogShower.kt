/*
 * Function value that, given a ChooseSpeedPresenter, has it load a DIALOG_NATIVE ad into the
 * captured view.
 */
package app.choose.listener

import android.view.View
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition

class AdDialogShower(
    private val view: View
) : Function1<ChooseSpeedPresenter, Unit> {

    override fun invoke(presenter: ChooseSpeedPresenter) {
        presenter.showAd(view, AdPosition.DIALOG_NATIVE)
    }
}
