package app.auth.fallback;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zzny;
import com.google.firebase.auth.UserProfileChangeRequest;
import app.common.ColorUtils;

/**
 * After a token result arrives, applies the requested profile changes to an update request and
 * hands it to AccountRequests.reauthenticate.
 */
public final class ProfileUpdateCallback implements ResultCallback {
    public final UserProfileChangeRequest profileRequest;
    public final AccountRequests authRequest;
    public final CallbackDelegate listener;

    public ProfileUpdateCallback(AccountRequests authRequest, UserProfileChangeRequest profileRequest, CallbackDelegate listener) {
        this.authRequest = authRequest;  // Assign the authRequest parameter to the authRequest field
        this.profileRequest = profileRequest;  // Assign the profileRequest parameter to the profileRequest field
        this.listener = listener;  // Assign the listener parameter to the listener field
    }

    @Override
    public final void onError(@Nullable String str) {
        Status status = ColorUtils.toStatus(str);  // Convert the string to a Status object
        this.listener.onFailure(status);  // Notify the listener about the error
    }

    @Override
    public final void onSuccess(Object obj) {
        zzni tokenResult = (zzni) obj;  // Cast the object to zzni
        zzny updateRequest = new zzny();  // Create a new zzny object
        updateRequest.zzb(tokenResult.zzc());

        UserProfileChangeRequest userProfileChangeRequest = this.profileRequest;
        // The field is sent when its flag is set or its value is non-null. A flagged null value is
        // still passed on, which allows clearing.
        if (userProfileChangeRequest.i || userProfileChangeRequest.g != null) {
            updateRequest.zze(userProfileChangeRequest.g);
        }

        if (userProfileChangeRequest.j || userProfileChangeRequest.k != null) {
            updateRequest.zzf(userProfileChangeRequest.h);
        }

        // This callback is handed on, so it also receives the next step's outcome.
        AccountRequests.reauthenticate(this.authRequest, this.listener, tokenResult, updateRequest, this);
    }

}
