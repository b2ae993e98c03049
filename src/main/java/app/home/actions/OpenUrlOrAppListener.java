/*
 * On click, opens url in an external viewer when it is non-empty; otherwise it sends packageName
 * to SupportHelper.openInStore.
 */
package app.home.actions;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.support.device.SupportHelper;

import calbevex.free.unblock.proxy.vpn.base.CalbeVex;

// 打开自定义 url 或 google play
public final class OpenUrlOrAppListener implements View.OnClickListener {

    public final String url;

    public final String packageName;

    public OpenUrlOrAppListener(String url, String packageName) {
        this.url = url;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(View view) {
        CharSequence charSequence = url;
        // A null or empty url falls back to the store; packageName must then be non-null, or the
        // Kotlin check throws.
        if (charSequence == null || charSequence.length() == 0) {
            SupportHelper supportHelper = SupportHelper.INSTANCE;
            String pkg = packageName;
            Intrinsics.checkExpressionValueIsNotNull(pkg, "packageName");
            supportHelper.openInStore(pkg);
        } else {
            String str = url;
            if (str == null) {
                Intrinsics.checkNotNullParameter(null, "url");
                throw null;
            }
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(str));
                // FLAG_ACTIVITY_NEW_TASK is required because the start goes through the
                // application context, not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CalbeVex.getAppContext().startActivity(intent);
            } catch (Exception e) {

            }
        }
    }
}
