/*
 * Second step of an MFA enrollment. When a token arrives, its zzc() value is written into the held
 * request, which is then posted to the finalize endpoint with FinalizeCallback. Errors become a
 * failure status on the listener.
 */
package app.auth.fallback;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzmr;
import com.google.android.gms.internal.firebase_auth_api.zzms;
import com.google.android.gms.internal.firebase_auth_api.zzni;

import app.common.ColorUtils;

public final class MfaEnrollCallback implements ResultCallback {
   public final AccountRequests accountRequests;
   public final zzms request;
   public final CallbackDelegate listener;

   public MfaEnrollCallback(AccountRequests accountRequests, zzms request, CallbackDelegate listener) {
      this.accountRequests = accountRequests;
      this.request = request;
      this.listener = listener;
   }

   @Override
   public final void onError(@Nullable String message) {
      this.listener.onFailure(ColorUtils.toStatus(message));
   }

   @Override
   public final void onSuccess(Object result) {
      zzni tokens = (zzni)result;
      // The shared request is changed in place, so the same zzms object is sent carrying the new
      // value.
      this.request.zza(tokens.zzc());
      AuthRestClient client = this.accountRequests.client;
      zzms request = this.request;
      FinalizeCallback callback = new FinalizeCallback(this);
      Preconditions.checkNotNull(request);
      Preconditions.checkNotNull(callback);
      // Finalize goes to the secondary endpoint, unlike email-link sign-in, which uses the primary
      // one.
      RequestBase endpoint = client.secondaryEndpoint;
      ColorUtils.postJson(endpoint.buildUrl("/mfaEnrollment:finalize", client.apiKey), request, callback, zzmr.class, endpoint.requestHandler);
   }
}
