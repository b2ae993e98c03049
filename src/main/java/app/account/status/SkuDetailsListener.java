package app.account.status;

import kotlin.jvm.internal.Intrinsics;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import java.util.Iterator;
import java.util.List;

import j1.a.a.a.f;
import j1.a.a.a.i;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SkuDetailsListener implements i {
  public final String sku;
  public final Function3 questCallback;
  public final BillingManager manager;

  /**
   * Passes the entry whose a() equals sku. It passes null when the code is non-zero, the list is
   * null or nothing matches. The code and message are always passed.
   */
  @Override
  public final void a(@NotNull f billingResult, @Nullable List<SkuDetails> skuDetailsList) {
    SkuDetails skuDetails = null;
    int responseCode = billingResult.a;
    String debugMessage = billingResult.b;
    if (responseCode == 0 && skuDetailsList != null) {
      Iterator<SkuDetails> iterator = skuDetailsList.iterator();

      while (iterator.hasNext()) {
        SkuDetails details = iterator.next();
        if (Intrinsics.areEqual(details.a(), this.sku)) {
          skuDetails = details;
          break;
        }
      }
    }

    this.questCallback.invoke(skuDetails, responseCode, debugMessage);
  }

  /**
   * billingClient is not stored.
   */
  public SkuDetailsListener(BillingManager manager, BillingClient billingClient, String sku, Function3 callback) {
    this.manager = manager;
    this.sku = sku;
    this.questCallback = callback;
  }
}
