/*
 * Reauthenticates the current user with a phone credential. The constructor rejects a null
 * credential and stores phoneAuthCredential.zza(), with an optional provider id, in a zzlo
 * request. createApiCall wraps a ReauthPhoneTask, which sends that request. execute rebuilds a
 * user from the returned account info and completes with an AuthResult only if it matches the
 * current user.
 */
package app.auth.fallback;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth_api.zzlo;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;
import app.auth.internal.AuthProvider;

@VisibleForTesting
public final class ReauthPhoneCredentialTask extends TaskOperation<AuthResult, AuthProvider> {
    public final zzlo request;
    public ReauthPhoneCredentialTask(PhoneAuthCredential phoneAuthCredential, @Nullable String providerId) {
        super(2);
        // A null credential fails here with the given message, before zza() is called on it.
        Preconditions.checkNotNull(phoneAuthCredential, "credential cannot be null");
        PhoneAuthCredential credential = phoneAuthCredential.zza();
        this.request = new zzlo(credential, providerId);
    }
    @Override
    public final String getOperationName() {
        return "reauthenticateWithPhoneCredentialWithData";
    }
    @Override
    public final void execute() {
        zzx updatedUser = AuthHelper.buildUser(this.app, this.accountInfo);
        // The match ignores case, so addresses that differ only in letter case still count as the
        // same user. On a mismatch the task completes with status 17024 and no result, and
        // onUserUpdated is skipped.
        if (!this.user.v().equalsIgnoreCase(updatedUser.h.g)) {
            Status status = new Status(17024);
            // The flag is set before completing, in both branches.
            this.completed = true;
            this.completionListener.complete(null, status);
            return;
        }
        // The stored user is updated first, then the task completes with a zzr that wraps the
        // user.
        this.authCallback.onUserUpdated(this.tokenResponse, updatedUser);
        zzr result = new zzr(updatedUser);
        this.completed = true;
        this.completionListener.complete(result, null);
    }
    @Override
    public final TaskApiCall<ApiClient, AuthResult> createApiCall() {
        return TaskApiCall.builder().run(new ReauthPhoneTask(this)).build();
    }

}
