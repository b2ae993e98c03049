package app.auth.fallback;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zzny;
import app.common.ColorUtils;

/**
 * After a token result arrives, builds an update request that sets the new email, then
 * reauthenticates through AccountRequests.
 */
public final class UpdateEmailCallback implements ResultCallback {
    public final String email;
    public final AccountRequests authRequest;
    public final CallbackDelegate listener;

    public UpdateEmailCallback(AccountRequests authRequest, String email, CallbackDelegate listener) {
        this.authRequest = authRequest; // Assign the authRequest parameter to the authRequest field
        this.email = email; // Assign the email parameter to the email field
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
         String token = tokenResult.zzc(); // Retrieve the value of zzc() from zzni
        zzny updateRequest = new zzny(); // Create a new zzny object
        updateRequest.zzb(token).zzd(this.email); // Set the email of the request from the email field

        // The token result travels with the request, and this callback is handed on so it receives
        // the next step's outcome.
        AccountRequests.reauthenticate(
                this.authRequest, this.listener,
                tokenResult, updateRequest, this);
    }
}
