/*
 * Any link click opens FeedbackActivity with an errorInfo extra built from device details and the
 * stored error code; button clicks and dismissal do nothing.
 */
package app.account.status;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.jetbrains.annotations.Nullable;

import app.dialog.TipDialog;
import app.support.device.SupportHelper;
import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity;

public final class FeedbackDialogListener implements TipDialog.Listener {
    public final Activity activity;
    public final int errorCode;

    public FeedbackDialogListener(Activity activity, int errorCode) {
        this.activity = activity;
        this.errorCode = errorCode;
    }

    @Override
    public void onLinkClick(@Nullable String linkUrl) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        // The code is passed as its decimal string, so 403 becomes "403".
        intent.putExtra("errorInfo", SupportHelper.INSTANCE.buildDeviceInfo(activity, String.valueOf(errorCode)));
        activity.startActivity(intent);
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean positive) {
    }

    @Override
    public void onDismiss() {
    }
}
