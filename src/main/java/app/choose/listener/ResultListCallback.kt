/*
 * Function value that posts the received country list, wrapped in a CallbackRunnable, to the owner
 * activity's UI thread.
 */
package app.choose.listener

import calbevex.free.unblock.proxy.vpn.location.item.ContinentMode
import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity
import unnamed.CallbackRunnable

class ResultListCallback(
    val owner: ChooseActivity
) : Function1<List<ContinentMode.CountryMode>, Unit> {

    override fun invoke(entities: List<ContinentMode.CountryMode>) {
        owner.runOnUiThread(CallbackRunnable(6, this, entities))
    }
}
