/*
 * Turns a dialog's dismissal into a plain callback. onDismiss runs the supplied function if one
 * was given, and button and link taps are ignored.
 */
package app.account.ui;

import android.app.Dialog;

import org.jetbrains.annotations.Nullable;

import app.dialog.TipDialog;

public final class DismissCallbackListener implements TipDialog.Listener {
    public final kotlin.jvm.functions.Function0 onDismissAction;

    public DismissCallbackListener(kotlin.jvm.functions.Function0 onDismissAction) {
        this.onDismissAction = onDismissAction;
    }

    @Override
    public void onDismiss() {
        if (onDismissAction != null) {
            onDismissAction.invoke();
        }

    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean isOk) {
    }

    @Override
    public void onLinkClick(@Nullable String key) {
    }
}
