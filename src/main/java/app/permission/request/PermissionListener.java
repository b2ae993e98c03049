/*
 * Callbacks for the outcome of a permission request: granted and denied lists tagged with the
 * request code, plus a hook for showing a settings dialog.
 */
package app.permission.request;

import com.gallarel.framework.ui.permission.PermissionSettingsDialog;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PermissionListener {

    void onPermissionsGranted(int requestCode, @NotNull List<String> perms);

    void onPermissionsDenied(int requestCode, @NotNull List<String> perms);

    void showSettingsDialog(@NotNull List<String> perms,
                            @NotNull PermissionSettingsDialog.Builder dialogBuilder);
}
