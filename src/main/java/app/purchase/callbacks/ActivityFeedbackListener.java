/*
 * Dialog listener that reacts only to link taps. Any tapped link opens the feedback screen and
 * passes a device-info report from SupportHelper under the "errorInfo" extra. Button clicks and
 * dismissal do nothing. PurchasePresenter attaches it to its not-logged-in alert.
 */
package app.purchase.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import app.dialog.TipDialog;
import app.support.device.SupportHelper;

import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity;

public final class ActivityFeedbackListener implements TipDialog.Listener {
   public final Activity activity;

   public ActivityFeedbackListener(Activity activity) {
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
      Intent intent = new Intent(this.activity, FeedbackActivity.class);
      SupportHelper helper = SupportHelper.INSTANCE;
      Activity host = this.activity;
      // The tapped link's text is never checked, so every link in the dialog leads to this same
      // screen.
      intent.putExtra("errorInfo", helper.buildDeviceInfo(host, (String)null));
      host.startActivity(intent);
   }
}
