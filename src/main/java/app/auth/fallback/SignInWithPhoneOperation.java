/*
 * Task operation that wraps a PhoneAuthCredential and an optional tenant id in its request and
 * runs through SignInWithPhoneCall. In execute it builds the user from the operation's context,
 * reports the tokens for that user and completes the task with a zzr result.
 */
package app.auth.fallback;

import androidx.annotation.Nullable;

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
public final class SignInWithPhoneOperation extends TaskOperation<AuthResult, AuthProvider> {
   public final zzlo request;

   public SignInWithPhoneOperation(PhoneAuthCredential credential, @Nullable String tenantId) {
      super(2);
      Preconditions.checkNotNull(credential);
      // tenantId may be null and goes into the request as given. Only the credential is
      // null-checked.
      this.request = new zzlo(credential, tenantId);
   }

   @Override
   public final TaskApiCall<ApiClient, AuthResult> buildCall() {
      return TaskApiCall.<ApiClient, AuthResult>builder().run(new SignInWithPhoneCall(this)).build();
   }

   @Override
   public final void execute() {
      zzx firebaseUser = AuthHelper.buildUser(this.authContext, this.user);
      this.tokenHelper.onTokensUpdated(this.tokens, firebaseUser);
      zzr result = new zzr(firebaseUser);
      // finished is set before complete, so code reached from the completion already sees it.
      this.finished = true;
      this.completion.complete(result, null);
   }

   @Override
   public final String getOperationName() {
      return "signInWithPhoneNumber";
   }
}
