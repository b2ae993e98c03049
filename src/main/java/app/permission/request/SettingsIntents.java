/*
 * Builds an intent that opens this app's details page in the system settings. It falls back to the
 * general settings screen when no activity on the device can handle the details intent.
 */
package app.permission.request;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class SettingsIntents {
    public static final boolean isIntentResolvable(PackageManager pm, Intent intent) {
        // A null result from the query counts as zero matches, so the intent is treated as
        // unresolvable.
        List<ResolveInfo> resolved = pm.queryIntentActivities(intent, 65536);
        return (resolved != null ? resolved.size() : 0) > 0;
    }

    @NotNull
    public static final Intent appSettingsIntent(@NotNull Context context) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(null, "context");
            throw null;
        } else {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", context.getPackageName(), (String) null);
            intent.setData(uri);
            PackageManager packageManager = context.getPackageManager();
            Intrinsics.checkExpressionValueIsNotNull(packageManager, "context.packageManager");
            Intent result = intent;
            // Starting an intent that no activity handles throws ActivityNotFoundException, so the
            // plain settings screen is returned instead of an unusable details intent.
            if (!isIntentResolvable(packageManager, result)) {
                result = new Intent("android.settings.SETTINGS");
            }

            return result;
        }
    }
}
