/*
 * Permission host for devices below API 23, where PermissionHost.create returns it. Rationale is
 * never reported as needed. Any request or rationale call throws IllegalStateException, because
 * nothing should ask for runtime permissions on those versions.
 */
package permission.host;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;

public class LegacyPermissionHost<T> extends PermissionHost<T> {

    public LegacyPermissionHost(@NonNull T host) {
        super(host);
    }

    @Override
    public void requestPermissions(int requestCode, @NonNull String... permissions) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public Context getContext() {
        // Only Activity and support Fragment hosts are supported. Any other host reaches the
        // throw, and its toString is put into the message.
        if (host instanceof Activity) {
            return (Activity) host;
        } else if (host instanceof Fragment) {
            return ((Fragment) host).getContext();
        } else {
            throw new IllegalStateException(new StringBuilder("Unknown host: ").append(host).toString());
        }
    }

    @Override
    public boolean shouldShowRationale(@NonNull String perm) {
        return false;
    }

    @Override
    public void showRationale(@NonNull String rationale, @NonNull String okButton, @NonNull String cancelButton, @StyleRes int theme, int requestCode, @NonNull String... permissions) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }
}
