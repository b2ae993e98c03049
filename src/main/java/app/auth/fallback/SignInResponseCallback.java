/*
 * Handles a sign-in response. A response flagged by zzn() goes to onMfaRequired; any other goes to
 * handleAssertionResponse with this object as its error listener.
 */
package app.auth.fallback;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth_api.zzmg;
import com.google.android.gms.internal.firebase_auth_api.zzok;

import app.common.ColorUtils;

public final class SignInResponseCallback implements ResultCallback {
   public final AccountRequests accountRequests;
   public final CallbackDelegate listener;

   public SignInResponseCallback(AccountRequests accountRequests, CallbackDelegate listener) {
      this.accountRequests = accountRequests;
      this.listener = listener;
   }

   @Override
   public final void onError(@Nullable String message) {
      this.listener.onFailure(ColorUtils.toStatus(message));
   }

   @Override
   public final void onSuccess(Object result) {
      zzok response = (zzok)result;
      if (!response.zzn()) {
         // Because this object is passed in, errors from the follow-up account lookup come back to
         // onError and reach the listener as a failure status.
         AccountRequests.handleAssertionResponse(this.accountRequests, response, this.listener, this);
      } else {
         this.listener.onMfaRequired(new zzmg(response.zzm(), response.zzl(), response.zzo()));
      }
   }
}
