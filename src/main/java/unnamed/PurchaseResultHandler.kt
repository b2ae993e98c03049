/*
 * Receives the outcome of a purchase step as success, code and message, and routes it by the
 * selector; the receiver and argument captured at construction are cast inside each branch.
 * Selector 0 reports the first purchase in its list to the BillingManager listener: as restored
 * when a user email is stored, as new otherwise, or as an error on failure. Selector 1 starts a
 * subscription for the captured product string on success, or shows the not-logged-in dialog when
 * the code is 3.
 */
package unnamed

import android.text.TextUtils
import app.account.ui.MainConfig
import app.account.status.BillingManager
import app.purchase.callbacks.PurchasePresenter
import com.android.billingclient.api.Purchase
import com.gallarel.framework.ui.activity.DarkmagicMVPAppCompatActivity
import java.util.Objects

class PurchaseResultHandler(
    private val _selector: Int,
    private val _receiver: Any?,
    private val _arg: Any?
) : Function3<Boolean, Int, String, Unit> {
    override fun invoke(success: Boolean, code: Int, message: String) {
        when (_selector) {
            0 -> {
                if (success) {
                    val gmail = MainConfig.getInstance().getUserEmail()
                    // When the listener is null, the result is dropped without any report.
                    if (!TextUtils.isEmpty(gmail)) {
                        (_receiver as BillingManager).listener?.onPurchaseRestored((_arg as List<*>)[0] as Purchase, gmail)
                    } else {
                        (_receiver as BillingManager).listener?.onPurchased((_arg as List<*>)[0] as Purchase)
                    }
                } else {
                    (_receiver as BillingManager).listener?.onError(code, "handlePurchase failed-> $message")
                }
            }
            // Failures with any code other than 3 are ignored.
            1 -> if (success) {
                val presenter = _receiver as PurchasePresenter
                // requireNonNull throws if the presenter has no view attached.
                presenter.categoryLoader
                    .launchSubscription(Objects.requireNonNull(presenter.view) as DarkmagicMVPAppCompatActivity<*>, _arg as String)
            } else if (code == 3) {
                PurchasePresenter.showNotLoggedInDialog(_receiver as PurchasePresenter?)
            }
            else -> throw NullPointerException()
        }
    }
}
