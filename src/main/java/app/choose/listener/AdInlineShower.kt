/*
 * Function value that has the given presenter load a DIALOG_NATIVE ad into the captured view, used
 * for the switch tip's ad slot.
 */
package app.choose.listener

import android.view.View
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition

class AdInlineShower(
    private val view: View
) : Function1<ChooseSpeedPresenter, Unit> {

    override fun invoke(presenter: ChooseSpeedPresenter) {
        presenter.showAd(view, AdPosition.DIALOG_NATIVE)
    }
}
