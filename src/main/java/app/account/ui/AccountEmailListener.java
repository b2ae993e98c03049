/*
 * Handles taps in a tip dialog on the account info screen. A confirming tap opens the payment page
 * with a VIEW intent, adding the stored user email as a query parameter. Dismiss and link taps do
 * nothing. The payment URL comes from the profile config and the email from MainConfig.
 */
package app.account.ui;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.jetbrains.annotations.Nullable;

import app.config2.ProfileConfig;
import app.dialog.TipDialog;

import calbevex.free.unblock.proxy.vpn.account.AccountInfoActivity;

public final class AccountEmailListener implements TipDialog.Listener {
    public final AccountInfoActivity activity;

    public AccountEmailListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onLinkClick(@Nullable String key) {
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean isOk) {
        if (isOk) {
            String payUrl = ProfileConfig.INSTANCE.getInstance().getJumpToPay();
            CharSequence payUrlText = payUrl;
            // With no payment URL configured there is nothing to open, so the tap is ignored.
            if (payUrlText == null || TextUtils.isEmpty(payUrlText)) {
                return;
            }

            MainConfig companion = MainConfig.companion;
            String mail = MainConfig.getInstance().getUserEmail();
            CharSequence mailText;
            // A missing email becomes an empty value, so the URL still ends in "?email=".
            if (mail == null) {
                mailText = "";
            } else {
                mailText = mail;
            }

            // The result is payUrl followed by "?email=" and then the email, with no encoding.
            StringBuilder builder = new StringBuilder("?email=");
            builder.append(mailText);

            Uri uri = Uri.parse(Intrinsics.stringPlus(payUrl, builder.toString()));
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            AccountInfoActivity host = this.activity;
            host.startActivity(intent);
        }

    }
}
