/*
 * Dialog listener for the notice built by DelayedNoticeRunnable. On dismissal it runs that
 * runnable's onFinish callback, read from the owner at that moment, and it ignores button and link
 * taps.
 */
package app.account.ui;

import android.app.Dialog;

import org.jetbrains.annotations.Nullable;

import app.dialog.TipDialog;

public final class DismissNotifyListener implements TipDialog.Listener {
    public final DelayedNoticeRunnable owner;

    public DismissNotifyListener(DelayedNoticeRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        if (this.owner.onFinish != null) {
            this.owner.onFinish.invoke();
        }

    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean isOk) {
    }

    @Override
    public void onLinkClick(@Nullable String key) {
    }
}
