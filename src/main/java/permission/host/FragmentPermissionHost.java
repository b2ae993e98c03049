/*
 * Permission host for a support Fragment. Requests and rationale checks go through the fragment
 * itself, so results come back to that fragment, and its child fragment manager is exposed.
 */
package permission.host;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;

public class FragmentPermissionHost extends BasePermissionHost<Fragment> {

    public FragmentPermissionHost(@NonNull Fragment host) {
        super(host);
    }

    @Override
    public void requestPermissions(int requestCode, @NonNull String... permissions) {
        host.requestPermissions(permissions, requestCode);
    }

    @Override
    public Context getContext() {
        // getActivity is null while the fragment is detached, so the context can be null at that
        // time.
        return host.getActivity();
    }

    @Override
    public boolean shouldShowRationale(@NonNull String perm) {
        return host.shouldShowRequestPermissionRationale(perm);
    }

    @Override
    public FragmentManager getFragmentManager() {
        return host.getChildFragmentManager();
    }
}
