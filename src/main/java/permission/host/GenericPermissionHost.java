/*
 * Binds the permission host to a plain Activity. The activity itself is passed to ActivityCompat
 * for requests and rationale checks, and it is also the context for the rationale dialog.
 */
package permission.host;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

/**
 * Permission host for a plain Activity (not an AppCompatActivity); it has no support fragment
 * manager.
 */
public class GenericPermissionHost extends BasePermissionHost<Activity> {

    public GenericPermissionHost(@NonNull Activity host) {
        super(host);
    }

    @Override
    public void requestPermissions(int requestCode, @NonNull String... permissions) {
        ActivityCompat.requestPermissions(host, permissions, requestCode);
    }

    @Override
    public Context getContext() {
        return host;
    }

    @Override
    public boolean shouldShowRationale(@NonNull String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
    }

    @Override
    public FragmentManager getFragmentManager() {
        // This always returns null, so any code that calls getFragmentManager on this host must
        // handle null.
        return null;
    }
}
