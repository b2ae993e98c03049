/*
 * Reports only whether a call succeeded. Errors become a failure status, and any success calls
 * onCompleted(null) without reading the zzng response.
 */
package app.auth.fallback;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth_api.zzng;

import app.common.ColorUtils;

public final class TokenCallback implements ResultCallback {
   public final CallbackDelegate listener;

   public TokenCallback(CallbackDelegate listener) {
      this.listener = listener;
   }

   @Override
   public final void onError(@Nullable String message) {
      this.listener.onFailure(ColorUtils.toStatus(message));
   }

   @Override
   public final void onSuccess(Object result) {
      zzng response = (zzng)result;
      this.listener.onCompleted(null);
   }
}
