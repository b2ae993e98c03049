/*
 * Adds to PermissionHost a rationale dialog built on the host's context. The dialog cannot be
 * dismissed by back or by an outside touch. Its OK button calls the subclass's requestPermissions
 * with the same request code and permissions, and its cancel button only closes it. Subclasses
 * supply the context, the request itself and a fragment manager.
 */
package permission.host;

import android.app.AlertDialog;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.fragment.app.FragmentManager;

/**
 * A host that can show the rationale itself: a dialog whose OK button asks for the permissions.
 */
public abstract class BasePermissionHost<T> extends PermissionHost<T> {

    public BasePermissionHost(@NonNull T host) {
        super(host);
    }

    public abstract FragmentManager getFragmentManager();

    @Override
    public void showRationale(@NonNull String rationale,
                              @NonNull String okButton,
                              @NonNull String cancelButton,
                              @StyleRes int theme,
                              final int requestCode,
                              @NonNull final String... permissions) {
        // A theme of 0 or below means no theme, so the builder falls back to the context's default
        // dialog theme.
        AlertDialog.Builder builder = theme > 0
                ? new AlertDialog.Builder(getContext(), theme) : new AlertDialog.Builder(getContext());
        builder.setCancelable(false)
                .setMessage(rationale)
                .setPositiveButton(okButton, (dialog, which) -> requestPermissions(requestCode, permissions))
                .setNegativeButton(cancelButton, null)
                .show();
    }
}
