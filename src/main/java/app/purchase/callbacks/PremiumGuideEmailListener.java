/*
 * On confirm, opens the pay page URL from ProfileConfig with a VIEW intent and appends the user's
 * stored email as an email query parameter. Cancel, dismissal and link taps do nothing.
 * PurchaseEmailListener does the same for the purchase screen.
 */
package app.purchase.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.account.ui.MainConfig;
import app.config2.ProfileConfig;
import app.dialog.TipDialog;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PremiumGuideActivity;

public final class PremiumGuideEmailListener implements TipDialog.Listener {
   public final PremiumGuideActivity activity;

   public PremiumGuideEmailListener(PremiumGuideActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onButtonClick(@Nullable Dialog dialog, boolean confirmed) {
      if(confirmed) {
         ProfileConfig profileConfig = ProfileConfig.INSTANCE;
         String payUrl = ProfileConfig.getInstance().getJumpToPay();
         // An empty or null pay URL stops here, so no intent is launched.
         if(TextUtils.isEmpty(payUrl)) {
            return;
         }

         MainConfig companion = MainConfig.companion;
         MainConfig mainConfig = MainConfig.getInstance();
         String storedEmail = mainConfig.getUserEmail();
         String email = storedEmail;
         // A missing email becomes the empty string, so the URL ends in "?email=" rather than
         // "?email=null".
         if(storedEmail == null) {
            email = "";
         }

         // The parameter is joined by plain string concatenation: pay URL P and email E give
         // P?email=E.
         Uri uri = Uri.parse(Intrinsics.stringPlus(payUrl, "?email=" + email));
         // This action string is Intent.ACTION_VIEW, so the system chooses an app to show the URI.
         Intent intent = new Intent("android.intent.action.VIEW", uri);
         this.activity.startActivity(intent);
      }

   }

   @Override
   public void onDismiss() {
   }

   @Override
   public void onLinkClick(@Nullable String link) {
   }
}
