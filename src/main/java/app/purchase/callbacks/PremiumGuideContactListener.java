/*
 * Dialog listener for the premium guide screen. Confirming calls PremiumGuideActivity.postStartup
 * on that activity. A link tap opens the feedback screen only when the link text equals the
 * contact_us_small string. Dismissal is ignored.
 */
package app.purchase.callbacks;

import android.app.Dialog;
import android.content.Intent;

import app.dialog.TipDialog;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PremiumGuideActivity;
import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity;

import wifisecurity.ufovpn.android.R;

public final class PremiumGuideContactListener implements TipDialog.Listener {
   public final PremiumGuideActivity activity;

   public PremiumGuideContactListener(PremiumGuideActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onButtonClick(@Nullable Dialog dialog, boolean confirmed) {
      // Cancel (confirmed false) does nothing and leaves the guide screen as it is.
      if(confirmed) {
         PremiumGuideActivity.postStartup(this.activity);
      }

   }

   @Override
   public void onDismiss() {
   }

   @Override
   public void onLinkClick(@Nullable String link) {
      String contactText = this.activity.getString(R.string.contact_us_small);
      // areEqual tolerates null, so a null link fails the match instead of throwing, and any other
      // text is ignored.
      if(Intrinsics.areEqual(link, contactText)) {
         this.activity.startActivity(new Intent(this.activity, FeedbackActivity.class));
      }
   }
}
