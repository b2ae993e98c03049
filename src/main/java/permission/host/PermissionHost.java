/*
 * Common interface for an object that can ask for runtime permissions, so callers request
 * permissions and check or show a rationale the same way for activities and fragments. The static
 * create chooses the implementation from the API level and the activity type. Subclasses work on
 * the wrapped object through the shared host field.
 */
package permission.host;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatActivity;

public abstract class PermissionHost<T> {

    public T host;

    public PermissionHost(@NonNull T host) {
        this.host = host;
    }

    @NonNull
    public static PermissionHost<? extends Activity> create(Activity host) {
        if (Build.VERSION.SDK_INT < 23) {
            // The current SDK version is less than 23, therefore can't possibly ask for any permissions
            return new LegacyPermissionHost<>(host);
        }

        if (host instanceof AppCompatActivity) {
            // Use a host for an AppCompatActivity specifically
            return new ActivityPermissionHost((AppCompatActivity) host);
        }
        // Use the generic host
        return new GenericPermissionHost(host);
    }

    public abstract void requestPermissions(int requestCode, @NonNull String... permissions);

    public abstract Context getContext();

    public abstract boolean shouldShowRationale(@NonNull String perm);

    /**
     * The legacy host throws here. Other hosts receive the texts, the theme and the same
     * requestCode that a later request would use.
     */
    public abstract void showRationale(@NonNull String rationale,
                                       @NonNull String okButton,
                                       @NonNull String cancelButton,
                                       @StyleRes int theme,
                                       int requestCode,
                                       @NonNull String... permissions);
}
