/*
 * Binds the generic PermissionRequester to an Activity host, passing the host and listener
 * straight to its constructor.
 */
package app.permission.request;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

public final class ActivityPermissionDelegate extends PermissionRequester<Activity> {
    public ActivityPermissionDelegate(@NotNull Activity host, @NotNull PermissionListener listener) {
        super(host, listener);
    }

}
