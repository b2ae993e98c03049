/*
 * Turns a token exchange response into an account lookup. When both token strings are present, it
 * builds Bearer tokens and calls refreshAccountInfo, passing itself as the error listener so that
 * lookup errors also reach the delegate as failures.
 */
package app.auth.fallback;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zznk;
import com.google.android.gms.internal.firebase_auth_api.zzor;

import app.common.ColorUtils;

public final class TokenExchangeCallback implements ResultCallback {
   public final TokenExchangeState listener;

   public TokenExchangeCallback(TokenExchangeState listener) {
      this.listener = listener;
   }

   @Override
   public final void onError(@Nullable String message) {
      this.listener.delegate.onFailure(ColorUtils.toStatus(message));
   }

   @Override
   public final void onSuccess(Object result) {
      zzor response = (zzor)result;
      // If either string is empty, the lookup is skipped and the delegate fails with a status
      // mapped from INTERNAL_SUCCESS_SIGN_OUT.
      if (!TextUtils.isEmpty(response.zza()) && !TextUtils.isEmpty(response.zzb())) {
         // The expiry is derived from the zza() string by zznk.zza.
         long expiresIn = zznk.zza(response.zza());
         zzni tokens = new zzni(response.zzb(), response.zza(), Long.valueOf(expiresIn), "Bearer");
         TokenExchangeState state = this.listener;
         AccountRequests.refreshAccountInfo(state.requests, tokens, null, Boolean.FALSE, state.delegate, this);
         return;
      }
      this.listener.delegate.onFailure(ColorUtils.toStatus("INTERNAL_SUCCESS_SIGN_OUT"));
   }
}
