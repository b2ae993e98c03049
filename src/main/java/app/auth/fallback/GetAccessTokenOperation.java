/*
 * Task operation whose request is built from a non-empty refresh token. buildCall wraps the
 * operation in GetAccessTokenCall. execute later stores the tokens, notifies the token helper and
 * completes the task with an AccessTokenResult built from tokens.zzc().
 */
package app.auth.fallback;

import android.text.TextUtils;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth_api.zzkk;

import app.auth.AccessTokenResult;
import app.auth.internal.AuthProvider;
import app.auth.internal.TokenResultFactory;

@VisibleForTesting
public final class GetAccessTokenOperation extends TaskOperation<AccessTokenResult, AuthProvider> {
   public final zzkk request;

   public GetAccessTokenOperation(String refreshToken) {
      super(1);
      // A null or empty token throws with this message before the request exists.
      Preconditions.checkNotEmpty(refreshToken, "refresh token cannot be null");
      this.request = new zzkk(refreshToken);
   }

   @Override
   public final TaskApiCall<ApiClient, AccessTokenResult> buildCall() {
      return TaskApiCall.builder().run(new GetAccessTokenCall(this)).build();
   }

   @Override
   public final void execute() {
      // An existing tokens.zzb() value is kept; only an empty one is filled from the request's
      // zza().
      if (TextUtils.isEmpty(this.tokens.zzb())) {
         this.tokens.zzb(this.request.zza());
      }

      this.tokenHelper.onTokensUpdated(this.tokens, this.previousTokens);
      AccessTokenResult result = TokenResultFactory.fromToken(this.tokens.zzc());
      // finished is set before complete is called, so code reached from the completion already
      // sees it.
      this.finished = true;
      this.completion.complete(result, null);
   }

   @Override
   public final String getOperationName() {
      return "getAccessToken";
   }
}
