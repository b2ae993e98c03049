/*
 * Tip dialog listener whose button, link and dismiss callbacks all have empty bodies, so every
 * dialog event is ignored.
 */
package app.slide.callbacks;

import android.app.Dialog;

import org.jetbrains.annotations.Nullable;

import app.dialog.TipDialog;

public final class DialogCallback implements TipDialog.Listener {
    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean isPositive) {

    }

    @Override
    public void onLinkClick(@Nullable String url) {

    }

    @Override
    public void onDismiss() {

    }
}
