/*
 * Permission host for an AppCompatActivity. Requests, rationale checks and the context all go
 * through the activity via ActivityCompat, and its support fragment manager is exposed for
 * dialogs.
 */
package permission.host;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.FragmentManager;

public class ActivityPermissionHost extends BasePermissionHost<AppCompatActivity> {

    public ActivityPermissionHost(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public void requestPermissions(int requestCode, @NonNull String... permissions) {
        // The result arrives in the activity's onRequestPermissionsResult with the same
        // requestCode.
        androidx.core.app.ActivityCompat.requestPermissions(host, permissions, requestCode);
    }

    @Override
    public Context getContext() {
        return host;
    }

    @Override
    public boolean shouldShowRationale(@NonNull String permission) {
        return androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(host, permission);
    }

    @Override
    public FragmentManager getFragmentManager() {
        return host.getSupportFragmentManager();
    }
}
