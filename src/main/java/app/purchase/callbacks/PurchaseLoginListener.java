/*
 * Dialog listener for the purchase screen whose confirm button calls
 * PurchaseActivity.startBilling. Cancel, dismissal and link taps do nothing.
 * PurchaseContactListener shares this button behaviour and adds a contact link.
 */
package app.purchase.callbacks;

import android.app.Dialog;

import app.dialog.TipDialog;

import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity;

public final class PurchaseLoginListener implements TipDialog.Listener {
   public final PurchaseActivity activity;

   public PurchaseLoginListener(PurchaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onButtonClick(@Nullable Dialog dialog, boolean confirmed) {
      if(confirmed) {
         PurchaseActivity.startBilling(this.activity);
      }

   }

   @Override
   public void onDismiss() {
   }

   @Override
   public void onLinkClick(@Nullable String link) {
   }
}
