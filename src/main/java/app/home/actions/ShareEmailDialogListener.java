/*
 * On the positive button, opens the pay URL from ProfileConfig in an external viewer, with the
 * user's email appended as an email query parameter. Negative clicks, link taps and dismissal do
 * nothing.
 */
package app.home.actions;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.app.Dialog;
import android.text.TextUtils;

import app.account.ui.MainConfig;
import app.config2.ProfileConfig;
import app.dialog.TipDialog;

import org.jetbrains.annotations.Nullable;

/**
 * 点击按钮时打开付费链接，并附带用户邮箱
 */
public final class ShareEmailDialogListener implements TipDialog.Listener {

    public final Context context;

    public ShareEmailDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean isPositive) {
        if (isPositive) {
            ProfileConfig profileConfig = ProfileConfig.INSTANCE;
            String url = ProfileConfig.getInstance().getJumpToPay();
            // Without a configured pay URL, the click does nothing.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            MainConfig userConfig = MainConfig.getInstance();
            String email = MainConfig.getInstance().getUserEmail();
            // A missing email becomes an empty string, which gives ?email= with no value.
            if (email == null) {
                email = "";
            }
            StringBuilder builder = new StringBuilder("?email=");
            builder.append(Uri.encode(email));
            Uri uri = Uri.parse(Intrinsics.stringPlus(url,
                    builder.toString()));

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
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
