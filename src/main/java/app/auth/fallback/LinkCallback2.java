package app.auth.fallback;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzmy;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import app.common.ColorUtils;

/**
 * First step of linking a provider. Once the token result arrives it looks up the user, and
 * ProviderLinkCallback finishes the link with providerId.
 */
public final class LinkCallback2 implements ResultCallback {
    public final String providerId;
    public final AccountRequests authRequest;
    public final CallbackDelegate listener;


    public LinkCallback2(AccountRequests authRequest, String providerId, CallbackDelegate listener) {
        this.authRequest = authRequest; // Assign the authRequest parameter to the authRequest field
        this.providerId = providerId; // Assign the providerId parameter to the providerId field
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
        zzmy lookupRequest = new zzmy(tokenResult.zzc()); // Create a new zzmy object using the zzc() result of zzni
        AuthRestClient authRestClient = this.authRequest.client; // Get the client from the authRequest
        // This object is passed both as parent and as callback, so a lookup with no users ends in
        // this.onError.
        authRestClient.fetchUserInfo(lookupRequest, new ProviderLinkCallback(this, this, tokenResult)); // Look up the user, then continue in ProviderLinkCallback
    }
}
