/*
 * Adapts the billing library's acknowledge callback to a three-argument function. BillingManager
 * creates one for each purchase it acknowledges, passing a PurchaseResultHandler that receives the
 * success flag, response code and debug message.
 */
package app.account.status;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;

public final class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
  public final Function3 questCallback;
  public final BillingManager manager;

  @Override
  public final void onAcknowledgePurchaseResponse(@NotNull BillingResult it) {
    // The success flag is code == 0; the code and the debug message are passed on unchanged.
    this.questCallback.invoke(it.getResponseCode() == 0, it.getResponseCode(), it.getDebugMessage());
  }

  public AcknowledgeListener(BillingManager manager, Function3 callback) {
    this.manager = manager;
    this.questCallback = callback;
  }
}
