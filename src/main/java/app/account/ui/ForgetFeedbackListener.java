/*
 * Listener for an error dialog on the forgot-password screen. Any button tap, confirm or cancel,
 * runs the optional callback. Tapping the dialog's link opens the feedback screen with device
 * details plus the stored error message attached.
 */
package app.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.jetbrains.annotations.Nullable;

import app.dialog.TipDialog;
import app.support.device.SupportHelper;

import calbevex.free.unblock.proxy.vpn.account.ForgetFragment;
import calbevex.free.unblock.proxy.vpn.base.CalbeVex;
import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity;

public final class ForgetFeedbackListener implements TipDialog.Listener {
    public final ForgetFragment fragment;
    public final kotlin.jvm.functions.Function0 callback;
    public final String message;

    public ForgetFeedbackListener(ForgetFragment fragment,
                                  kotlin.jvm.functions.Function0 callback,
                                  String message) {
        this.fragment = fragment;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean isOk) {
        if (callback != null) {
            callback.invoke();
        }

    }

    @Override
    public void onLinkClick(@Nullable String key) {
        // requireActivity throws if the fragment is no longer attached to an activity.
        Activity host = fragment.requireActivity();
        Intent intent = new Intent(host, FeedbackActivity.class);
        String deviceInfo = SupportHelper.INSTANCE.buildDeviceInfo(CalbeVex.getAppContext(), message);
        // SupportHelper combines device info with the message, and the result is sent under the
        // "errorInfo" extra key.
        intent.putExtra("errorInfo", deviceInfo);
        fragment.startActivity(intent);
    }
}
