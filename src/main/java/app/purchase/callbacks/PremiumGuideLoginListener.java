/*
 * Dialog listener for the guide screen whose confirm button calls PremiumGuideActivity.postStartup
 * on that activity. Cancel, dismissal and link taps do nothing. Its button handling matches
 * PremiumGuideContactListener, without the contact link.
 */
package app.purchase.callbacks;

import android.app.Dialog;

import app.dialog.TipDialog;

import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PremiumGuideActivity;

public final class PremiumGuideLoginListener implements TipDialog.Listener {
   public final PremiumGuideActivity activity;

   public PremiumGuideLoginListener(PremiumGuideActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onButtonClick(@Nullable Dialog dialog, boolean confirmed) {
      if(confirmed) {
         PremiumGuideActivity.postStartup(this.activity);
      }

   }

   @Override
   public void onDismiss() {
   }

   @Override
   public void onLinkClick(@Nullable String link) {
   }
}
