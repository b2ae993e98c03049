/*
 * Posts a DispatchRunnable, built from 11 and this callback, onto the given handler after a 100 ms
 * delay.
 */
package app.purchase.callbacks

import android.os.Handler
import unnamed.DispatchRunnable

public class DelayedRefreshCallback(
  @JvmField public val parent: PurchaseRefreshCallback
) : (Handler) -> Unit {
    override fun invoke(handler: Handler) {
        handler.postDelayed(DispatchRunnable(11, this), 100)
    }
}
