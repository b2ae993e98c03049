/*
 * Opens FeedbackActivity when a TipDialog link click carries text equal to the contact_us_small
 * string; button clicks and dismissal are ignored.
 */
package app.account.status;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity;

import wifisecurity.ufovpn.android.R;

public final class ContactUsDialogListener implements app.dialog.TipDialog.Listener {
    public final Activity activity;

    public ContactUsDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLinkClick(@Nullable String linkUrl) {
        // areEqual compares null-safely, so a null linkUrl is simply no match.
        if (Intrinsics.areEqual(linkUrl, this.activity.getString(R.string.contact_us_small))) {
            this.activity.startActivity(new Intent(this.activity, FeedbackActivity.class));
        }
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean positive) {
    }

    @Override
    public void onDismiss() {
    }
}
