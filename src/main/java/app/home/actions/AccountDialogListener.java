/*
 * Turns the account dialog's button choice into a launch of NewAccountActivity through its
 * companion, using the stored context. The link and dismiss callbacks are empty, so those events
 * have no effect.
 */
package app.home.actions;

import android.app.Dialog;
import android.content.Context;

import app.dialog.TipDialog;

import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.account.NewAccountActivity;

// 账号弹窗：根据点击的按钮打开 NewAccountActivity
public final class AccountDialogListener implements TipDialog.Listener {

    /**
     * The context handed to both companion starters; it is held for as long as the listener lives.
     */
    public final Context context;

    public AccountDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean isPositive) {
        // Positive starts the account page plainly; negative starts sign-up through startSignUp with
        // false.
        if (isPositive) {
            NewAccountActivity.Companion.startSignIn(context);
        } else {
            NewAccountActivity.Companion.startSignUp(context, false);
        }
    }

    @Override
    public void onLinkClick(@Nullable String key) {

    }

    @Override
    public void onDismiss() {

    }

}
