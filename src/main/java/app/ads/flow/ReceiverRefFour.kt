/*
 * Adapts BannerAdPresenter.onReceive to a (Context, Intent) function, passing each call straight
 * through.
 */
package app.ads.flow

import android.content.Context
import android.content.Intent

class ReceiverRefFour(private val receiver: BannerAdPresenter) : Function2<Context, Intent, Unit> {
    override fun invoke(context: Context, intent: Intent) {
        receiver.onReceive(context, intent)
    }
}
