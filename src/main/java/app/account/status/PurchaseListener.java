/*
 * Purchase event callbacks; BillingManager in this package calls only onError, with a response
 * code or -1.
 */
package app.account.status;

import com.android.billingclient.api.Purchase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PurchaseListener {
  void onPurchaseRestored(@NotNull Purchase purchase, @Nullable String extra);

  void onPurchased(@NotNull Purchase purchase);

  void onError(int code, @NotNull String message);
}
