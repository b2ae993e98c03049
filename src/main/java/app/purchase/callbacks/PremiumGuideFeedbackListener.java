/*
 * Dialog listener for the guide screen that reacts only to link taps. Any tapped link opens the
 * feedback screen with a SupportHelper device-info report in the "errorInfo" extra. Button clicks
 * and dismissal do nothing. ActivityFeedbackListener behaves the same way for any activity.
 */
package app.purchase.callbacks;

import android.app.Dialog;
import android.content.Intent;

import app.dialog.TipDialog;
import app.support.device.SupportHelper;

import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PremiumGuideActivity;
import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity;

public final class PremiumGuideFeedbackListener implements TipDialog.Listener {
   public final PremiumGuideActivity activity;

   public PremiumGuideFeedbackListener(PremiumGuideActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onButtonClick(@Nullable Dialog dialog, boolean confirmed) {
   }

   @Override
   public void onDismiss() {
   }

   @Override
   public void onLinkClick(@Nullable String link) {
      // Unlike PremiumGuideContactListener, this listener never checks the link text, so every
      // link in the dialog leads to feedback.
      Intent intent = new Intent(this.activity, FeedbackActivity.class);
      SupportHelper helper = SupportHelper.INSTANCE;
      PremiumGuideActivity guide = this.activity;
      intent.putExtra("errorInfo", helper.buildDeviceInfo(guide, (String)null));
      guide.startActivity(intent);
   }
}
