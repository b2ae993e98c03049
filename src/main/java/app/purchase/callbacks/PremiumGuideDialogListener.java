/*
 * On confirm, restarts the purchase for the guide screen's current product. It reads the product
 * id back, stores it again and starts a billing connection with a PremiumGuideErrorHandler bound
 * to that activity and id. Dismissal and link taps are ignored.
 */
package app.purchase.callbacks;

import android.app.Dialog;

import app.dialog.TipDialog;

import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PremiumGuideActivity;

public final class PremiumGuideDialogListener implements TipDialog.Listener {
   public final PremiumGuideActivity activity;

   public PremiumGuideDialogListener(PremiumGuideActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onButtonClick(@Nullable Dialog dialog, boolean confirmed) {
      if(confirmed) {
         PremiumGuideActivity guide = this.activity;
         String productId = guide.getProductId();
         // With no product id chosen, confirming does nothing and no connection is started.
         if(productId != null) {
            guide.setProductId(productId);
            guide.getPurchasePresenter().startConnection(new PremiumGuideErrorHandler(guide, productId));
         }
      }

   }

   @Override
   public void onDismiss() {
   }

   @Override
   public void onLinkClick(@Nullable String link) {
   }
}
