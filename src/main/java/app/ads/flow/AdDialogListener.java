/*
 * Turns a button press on a tip dialog into a number for the stored callback: 1 for the negative
 * button and 2 for the positive one. Dismissal and link clicks do nothing.
 */
package app.ads.flow;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

import analytics.EventTracker;
import app.dialog.TipDialog;

public final class AdDialogListener implements TipDialog.Listener {
    public final Function1<? super Integer, Unit> onResult;

    public AdDialogListener(Function1<? super Integer, Unit> onResult) {
        this.onResult = onResult;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean positive) {
        if (!positive) {
            this.onResult.invoke(1);
            return;
        }
        Integer valueOf = 2;
        this.onResult.invoke(valueOf);
        // The click event is logged after the callback runs, and only on the positive path.
        EventTracker instance = EventTracker.INSTANCE;
        EventTracker.getInstance().logEvent("notime_video_click_more");
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onLinkClick(@Nullable String link) {
    }
}
