/*
 * Dialog listener that, on confirm, reruns PurchasePresenter.showCategory with the category the
 * presenter last stored, which starts a new billing connection. Cancel, dismissal and link taps do
 * nothing.
 */
package app.purchase.callbacks;

import android.app.Dialog;

import app.dialog.TipDialog;

import org.jetbrains.annotations.Nullable;

public final class PurchaseCategoryListener implements TipDialog.Listener {
   public final PurchasePresenter presenter;

   public PurchaseCategoryListener(PurchasePresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public void onButtonClick(@Nullable Dialog dialog, boolean confirmed) {
      if(confirmed) {
         PurchasePresenter target = this.presenter;
         String category = target.category;
         // The category stays null until showCategory sets it, and in that case nothing is
         // retried.
         if(category != null) {
            target.showCategory(category);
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
