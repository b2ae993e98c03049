package app.auth.fallback;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zzor;
import com.google.android.gms.internal.firebase_auth_api.zzos;
import app.common.ColorUtils;

import java.util.Objects;

/**
 * After a token result arrives, withdraws the MFA enrollment named by enrollmentId using that
 * token.
 */
public final class MfaWithdrawCallback implements ResultCallback {
    public final String enrollmentId;
    public final AccountRequests authRequest;
    public final CallbackDelegate listener;

    public MfaWithdrawCallback(AccountRequests authRequest, String enrollmentId, CallbackDelegate listener) {

        this.authRequest = authRequest; // Assign the authRequest parameter to the authRequest field
        this.enrollmentId = enrollmentId; // Assign the enrollmentId parameter to the enrollmentId field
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
        zzos withdrawRequest = new zzos(tokenResult.zzc(), this.enrollmentId); // Create a new zzos object using the zzc() result of zzni and the enrollmentId
        AuthRestClient client = this.authRequest.client; // Get the client from the authRequest
        TokenExchangeCallback tokenExchangeCallback =
                new TokenExchangeCallback(this); // Create a new TokenExchangeCallback
        // These checks fail fast before any URL is built or a request is sent.
        Objects.requireNonNull(client);
        Preconditions.checkNotNull(withdrawRequest);
        Preconditions.checkNotNull(tokenExchangeCallback);
        // The path is appended to the endpoint's prefix, with the client's key as the query
        // parameter.
        String url = client.endpoint.buildUrl("/mfaEnrollment:withdraw", client.apiKey); // Build the URL for the withdraw request

        // The response is parsed as zzor and delivered to TokenExchangeCallback, which wraps this
        // callback. Failures therefore come back through the same chain.
        ColorUtils.sendRequest(url, withdrawRequest, tokenExchangeCallback, zzor.class, client.endpoint.requestHandler); // Send the withdraw request
    }
}
