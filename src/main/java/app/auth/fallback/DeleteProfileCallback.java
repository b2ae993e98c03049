package app.auth.fallback;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zzny;
import app.common.ColorUtils;

/**
 * After a token result arrives, builds an update request carrying the token with two fields
 * nulled, then reauthenticates through AccountRequests.
 */
public final class DeleteProfileCallback implements ResultCallback {
    public final AccountRequests authRequest;
    public final CallbackDelegate listener;

    public DeleteProfileCallback(AccountRequests authRequest, CallbackDelegate listener) {

        this.authRequest = authRequest; // Assign the authRequest parameter to the authRequest field
        this.listener = listener; // Assign the listener parameter to the listener field
    }

    @Override
    public final void onError(@Nullable String str) {
        Status status = ColorUtils.toStatus(str); // Convert the string to a Status object
        this.listener.onFailure(status); // Notify the listener about the error
    }

    @Override
    public final void onSuccess(Object obj) {
        zzni tokenResult = (zzni) obj; // Cast the object to zzni
        zzny updateRequest = new zzny(); // Create a new zzny object
        // Both setters receive null explicitly rather than being left unset.
        updateRequest.zzb(tokenResult.zzc()).zzc(null).zzd(null);

        AccountRequests.reauthenticate(this.authRequest, this.listener, tokenResult, updateRequest, this);
    }
}
