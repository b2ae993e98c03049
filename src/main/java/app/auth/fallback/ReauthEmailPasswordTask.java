/*
 * Reauthenticates the current user with email and password. The constructor rejects an empty email
 * or password and packs both, with an optional provider id, into a zzlk request. createApiCall
 * wraps a ReauthEmailCall, which sends that request. execute rebuilds a user from the returned
 * account info and completes with an AuthResult only if it matches the current user.
 */
package app.auth.fallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth_api.zzlk;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;
import app.auth.internal.AuthProvider;

@VisibleForTesting
public final class ReauthEmailPasswordTask extends TaskOperation<AuthResult, AuthProvider> {
    @NonNull
    public final zzlk request;

    public ReauthEmailPasswordTask(String email, String password, @Nullable String providerId) {
        super(2);
        // Both checks run before the request is built, so an empty email or password fails here
        // with its message.
        Preconditions.checkNotEmpty(email, "email cannot be null or empty");
        Preconditions.checkNotEmpty(password, "password cannot be null or empty");
        this.request = new zzlk(email, password, providerId);
    }

    @Override
    public final String getOperationName() {
        return "reauthenticateWithEmailPasswordWithData";
    }

    @Override
    public final void execute() {
        zzx updatedUser = AuthHelper.buildUser(this.app, this.accountInfo);
        // The user check compares this.user.v() with the rebuilt user's h.g, ignoring case. On a
        // mismatch the task fails with status 17024, and onUserUpdated is never called.
        if (!this.user.v().equalsIgnoreCase(updatedUser.h.g)) {
            Status status = new Status(17024);
            // The flag is set before completing, in both branches.
            this.completed = true;
            this.completionListener.complete(null, status);
            return;
        }
        // Only a matching user reaches this point, so the update callback runs before the task
        // completes with a zzr that wraps the user.
        this.authCallback.onUserUpdated(this.tokenResponse, updatedUser);
        zzr result = new zzr(updatedUser);
        this.completed = true;
        this.completionListener.complete(result, null);
    }

    @Override
    public final TaskApiCall<ApiClient, AuthResult> createApiCall() {
        return TaskApiCall.builder().run(new ReauthEmailCall(this)).build();
    }
}
