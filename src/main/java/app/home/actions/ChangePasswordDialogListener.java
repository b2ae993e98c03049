/*
 * Reacts only to the negative button of its dialog. It logs an event chosen by the main view's
 * isPremium flag, then starts NewAccountActivity from the presenter's activity with type set to
 * reset_pwd.
 */
package app.home.actions;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import analytics.EventTracker;
import app.dialog.TipDialog;

import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.account.NewAccountActivity;
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;

/**
 * 设备数超限弹窗：点击修改密码时埋点并打开重置密码页面
 */
public final class ChangePasswordDialogListener implements TipDialog.Listener {

    public ChangePasswordDialogListener(ConnectPresenter owner) {
        this.owner = owner;
    }

    public final ConnectPresenter owner;

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean isPositive) {
        // The change-password action sits on the negative button, so a positive click does nothing
        // here.
        if (!isPositive) {
            // owner.view must be a MainActivity or the cast throws. Premium users log
            // 5devices_click_changepwd, and all others log 1devices_click_changepwd.
            boolean isPremium = ((MainActivity) owner.view).isPremium;
            if (isPremium) {
                EventTracker tracker = EventTracker.INSTANCE;
                EventTracker.getInstance().logEvent("5devices_click_changepwd");
            } else {
                EventTracker tracker = EventTracker.INSTANCE;
                EventTracker.getInstance().logEvent("1devices_click_changepwd");
            }
            NewAccountActivity.Companion companion = NewAccountActivity.Companion;
            Context context = owner.activity;
            // A null activity throws before any Intent is built, after the event has already been
            // logged.
            if (context == null) {
                Intrinsics.checkNotNullParameter(null, "context");
                throw null;
            }
            Intent intent = new Intent(context, NewAccountActivity.class);
            // The string extra named type carries reset_pwd to the started activity.
            intent.putExtra("type", "reset_pwd");
            context.startActivity(intent);
        }
    }

    @Override
    public void onLinkClick(@Nullable String key) {

    }

    @Override
    public void onDismiss() {

    }

}
