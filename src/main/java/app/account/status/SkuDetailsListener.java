/*
 * Receives the SKU details query started by BillingManager.launchSubscription and picks the entry
 * for one product id. The chosen SkuDetails, or null, goes to the stored three-argument callback
 * with the response code and debug message.
 */
package app.account.status;

import kotlin.jvm.internal.Intrinsics;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import java.util.Iterator;
import java.util.List;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsResponseListener;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SkuDetailsListener implements SkuDetailsResponseListener {
  /**
   * Product id to look for, compared with equals against each entry's getSku().
   */
  public final String sku;
  public final Function3 questCallback;
  public final BillingManager manager;

  /**
   * Passes the entry whose getSku() equals sku. It passes null when the code is non-zero, the list is
   * null or nothing matches. The code and message are always passed.
   */
  @Override
  public final void onSkuDetailsResponse(@NotNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
    SkuDetails skuDetails = null;
    int responseCode = billingResult.getResponseCode();
    String debugMessage = billingResult.getDebugMessage();
    // The search stops at the first match, so duplicate ids resolve to the earliest entry;
    // areEqual also copes with a null getSku().
    if (responseCode == 0 && skuDetailsList != null) {
      Iterator<SkuDetails> iterator = skuDetailsList.iterator();

      while (iterator.hasNext()) {
        SkuDetails details = iterator.next();
        if (Intrinsics.areEqual(details.getSku(), this.sku)) {
          skuDetails = details;
          break;
        }
      }
    }

    this.questCallback.invoke(skuDetails, responseCode, debugMessage);
  }

  public SkuDetailsListener(BillingManager manager, BillingClient billingClient, String sku, Function3 callback) {
    this.manager = manager;
    this.sku = sku;
    this.questCallback = callback;
  }
}
