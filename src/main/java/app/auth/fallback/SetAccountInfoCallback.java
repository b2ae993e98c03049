package app.auth.fallback;

import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zznx;
import app.common.ColorUtils;

import java.util.Objects;

/**
 * Forwards the set-account-info response string to the listener's remote callback.
 */
public final class SetAccountInfoCallback implements ResultCallback {
    public final CallbackDelegate listener;

    public SetAccountInfoCallback(CallbackDelegate listener) {
        this.listener = listener; // Assign the listener parameter to the listener field
    }
    @Override
    public final void onError(@Nullable String str) {
        Status status = ColorUtils.toStatus(str); // Convert the string to a Status object
        this.listener.onFailure(status); // Notify the listener about the error
    }

    @Override
    public final void onSuccess(Object obj) {
        zznx response = (zznx) obj; // Cast the object to zznx
        CallbackDelegate delegate = this.listener;
        String result = response.zzd(); // Get the result from zznx using the zzd() method
        // Throws here if the listener is null, before the remote call.
        Objects.requireNonNull(delegate);
        // A RemoteException is only logged, never rethrown, so the caller is not told the response
        // was lost.
        try {
            delegate.remoteCallback.onMessage(result);
        } catch (RemoteException e) {
            delegate.logger.e("RemoteException when sending set account info response.", e, new Object[0]);
        }
    }
}
