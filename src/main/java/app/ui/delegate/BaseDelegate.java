/*
 * Base for delegates hosted by a DelegateCallback, built on PermissionHelper. Its lifecycle hooks
 * do nothing unless overridden. release drops pending messages and detaches the handler and the
 * host.
 */
package app.ui.delegate;

import android.os.Bundle;

import app.permission.PermissionHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseDelegate<ViewCallback extends DelegateCallback> extends PermissionHelper<ViewCallback> {
    public BaseDelegate(@NotNull ViewCallback host) {
        super(host);
    }

    public void start() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void release() {

        // Removing every queued message and nulling the weak callback stops anything already
        // posted from reaching the host after release; host is cleared last.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler.callback = null;
            messageHandler = null;
        }
        host = null;
    }

    public void restoreState(@Nullable Bundle bundle) {

    }

    public final void handlePermissionResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
    }

    /** The activity's permission result, forwarded by the MVP activity bases. */
    public void requestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        handlePermissionResult(requestCode, permissions, grantResults);
    }

}
