/*
 * Does not look at which button was pressed. Every button click logs nonumber_video_premium and
 * starts PurchaseActivity from the stored context. Link taps and dismissal do nothing.
 */
package app.home.actions;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import analytics.EventTracker;
import app.dialog.TipDialog;

import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity;

/**
 * 点击按钮时埋点并打开 Premium 购买页面
 */
public final class PremiumDialogListener implements TipDialog.Listener {

    public PremiumDialogListener(Context context) {
        this.context = context;
    }

    /**
     * Used both as the Intent's source and to start the purchase screen.
     */
    public final Context context;

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean isPositive) {
        EventTracker tracker = EventTracker.INSTANCE;
        EventTracker.getInstance().logEvent("nonumber_video_premium");
        context.startActivity(new Intent(context, PurchaseActivity.class));
    }

    @Override
    public void onLinkClick(@Nullable String key) {

    }

    @Override
    public void onDismiss() {

    }

}
