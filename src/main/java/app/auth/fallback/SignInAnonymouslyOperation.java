/*
 * Anonymous sign-in operation. buildCall wraps an AnonymousSignInCall, which installs the
 * completion listener and sends the zzle request or the fallback call. execute later builds the
 * user from firebaseApp and firebaseUser, stores it under requestId, and completes the task with a
 * zzr result.
 */
package app.auth.fallback;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth_api.zzle;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;
import app.auth.internal.AuthProvider;

/** This class represents a signInAnonymously operation on the Firebase Auth SDK. */
@VisibleForTesting
public final class SignInAnonymouslyOperation extends TaskOperation<AuthResult, AuthProvider> {

  @Nullable
  public final zzle request;

  public SignInAnonymouslyOperation(@Nullable String apiKey) {
    super(2);
    this.request = new zzle(apiKey);
  }

  /** Stores the signed-in user and completes the task. */
  @Override
  public final void execute() {
    zzx info = AuthHelper.createUser(this.firebaseApp, this.firebaseUser);
    this.helper.store(this.requestId, info);
    zzr result = new zzr(info);
    // completed is set before the listener runs.
    this.completed = true;
    // completionListener is assigned only in AnonymousSignInCall.accept; if execute runs before
    // that, this throws NullPointerException.
    this.completionListener.complete(result,null);
  }

  @Override
  public final TaskApiCall<ApiClient, AuthResult> buildCall() {
    return TaskApiCall.<ApiClient, AuthResult>builder().run(new AnonymousSignInCall(this)).build();
  }

  @Override
  public final String getOperationName() {
    return "signInAnonymously";
  }
}
