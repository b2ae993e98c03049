/*
 * Error dialog listener for the login screen. Either button runs the optional callback. The link
 * opens the feedback screen with device info combined with the error message.
 */
package app.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.jetbrains.annotations.Nullable;

import app.dialog.TipDialog;
import app.support.device.SupportHelper;

import calbevex.free.unblock.proxy.vpn.account.LoginFragment;
import calbevex.free.unblock.proxy.vpn.base.CalbeVex;
import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity;

public final class LoginErrorDialogListener implements TipDialog.Listener {
    public final LoginFragment fragment;
    public final kotlin.jvm.functions.Function0 callback;
    public final String message;

    public LoginErrorDialogListener(LoginFragment fragment, kotlin.jvm.functions.Function0 action, String message) {
        this.fragment = fragment;
        this.callback = action;
        this.message = message;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean isOk) {
        if (callback != null) {
            this.callback.invoke();
        }
    }

    @Override
    public void onLinkClick(@Nullable String key) {
        // Opens FeedbackActivity with an explicit intent. The message, merged with device info by
        // SupportHelper, goes under the "errorInfo" extra.
        Activity host = this.fragment.getActivity();
        Intent intent = new Intent(host, FeedbackActivity.class);
        String deviceInfo = SupportHelper.INSTANCE.buildDeviceInfo(CalbeVex.getAppContext(), this.message);
        intent.putExtra("errorInfo", deviceInfo);
        this.fragment.startActivity(intent);
    }
}
