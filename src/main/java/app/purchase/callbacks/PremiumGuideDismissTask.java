/*
 * Runnable that ends the guide purchase flow in a fixed order: it clears the loading state, shows
 * the congratulation screen from the guide activity, then finishes that activity.
 */
package app.purchase.callbacks;

import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PremiumGuideActivity;
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseFullScreenTipActivity;

public final class PremiumGuideDismissTask implements Runnable {
   public final PremiumGuideActivity activity;

   public PremiumGuideDismissTask(PremiumGuideActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.setLoading(false);
      PurchaseFullScreenTipActivity.showCongratulation(this.activity);
      this.activity.finish();
   }
}
