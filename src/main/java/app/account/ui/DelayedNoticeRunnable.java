/*
 * Shows a notice dialog after a disconnect; DisconnectHelper posts it after a short delay. The
 * dialog has only a confirm button. Its DismissNotifyListener runs the stored onFinish callback
 * when the dialog goes away, so the caller continues only after the notice is gone.
 */
package app.account.ui;

import android.content.Context;

import app.dialog.TipDialog;

import wifisecurity.ufovpn.android.R;

public final class DelayedNoticeRunnable implements Runnable {
    public final Context context;
    public final kotlin.jvm.functions.Function0 onFinish;

    public DelayedNoticeRunnable(Context context, kotlin.jvm.functions.Function0 onFinish) {
        this.context = context;
        this.onFinish = onFinish;
    }

    @Override
    public final void run() {
        Context ctx = this.context;
        String title = ctx.getString(R.string.notice);
        String okBtn = ctx.getString(R.string.ok);
        String content = ctx.getString(R.string.disconnect_for_user_changed);
        TipDialog dialog = null;
        if (ctx != null) {
            TipDialog tipDialog = new TipDialog(ctx, R.style.MyDialog);
            tipDialog.title = title;
            tipDialog.titleColorRes = R.color.account_text;
            tipDialog.titleIconRes = 0;
            tipDialog.detail = content;
            tipDialog.detailGravity = 1;
            tipDialog.showConfirm = true;
            tipDialog.showCancel = false;
            tipDialog.confirmText = okBtn;
            tipDialog.confirmColorRes = R.color.account_text;
            tipDialog.cancelText = null;
            tipDialog.cancelColorRes = R.color.account_text;
            tipDialog.showClose = false;
            dialog = tipDialog;
        }
        if (dialog != null) {
            // onFinish is tied to the dialog's dismiss callback, not to the confirm button.
            // Because of that it runs however the dialog closes, including a touch outside, which
            // is enabled on the next line.
            dialog.listener = new DismissNotifyListener(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

    }

}
