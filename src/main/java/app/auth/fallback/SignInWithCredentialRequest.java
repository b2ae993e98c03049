/*
 * signInWithCredential operation. The constructor rejects a null credential, converts it with the
 * version through ColorUtils.toProto, and wraps the result in a zzlg request. buildCall wraps this
 * operation in a SignInWithCredentialOperation that sends the request. execute then builds the
 * user, stores it under requestId and completes the task with a zzr result.
 */
package app.auth.fallback;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth_api.zzlg;
import com.google.android.gms.internal.firebase_auth_api.zzoi;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;
import app.auth.internal.AuthProvider;
import app.common.ColorUtils;

/** This class represents a signInWithCredential operation on the Firebase Auth SDK. */
@VisibleForTesting
public final class SignInWithCredentialRequest extends TaskOperation<AuthResult, AuthProvider> {

  public final zzlg request;

  public SignInWithCredentialRequest(AuthCredential credential, @Nullable String version) {
    super(2);
    // A null credential throws NullPointerException with this message before toProto runs.
    Preconditions.checkNotNull(credential, "credential cannot be null");
    // version may be null; it is passed to toProto unchanged.
    zzoi proto = ColorUtils.toProto(credential, version);
    this.request = new zzlg(proto);
  }

  /** Stores the signed-in user and completes the task. */
  @Override
  public final void execute() {
    zzx info = AuthHelper.createUser(this.firebaseApp, this.firebaseUser);
    this.helper.store(this.requestId, info);
    zzr result = new zzr(info);
    // completed is set before the listener runs.
    this.completed = true;
    // completionListener is assigned only in SignInWithCredentialOperation.accept; if execute runs
    // earlier, this throws NullPointerException.
    this.completionListener.complete(result,null);
  }

  @Override
  public final TaskApiCall<ApiClient, AuthResult> buildCall() {
    return TaskApiCall.<ApiClient, AuthResult>builder().run(new SignInWithCredentialOperation(this)).build();
  }

  @Override
  public final String getOperationName() {
    return "signInWithCredential";
  }
}
