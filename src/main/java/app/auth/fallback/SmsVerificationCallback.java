/*
 * Adapts a response callback to a CallbackDelegate. A successful response is cast to zzob and its
 * zza() value passed to onCodeSent. An error message becomes a Status through ColorUtils.toStatus.
 */
package app.auth.fallback;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth_api.zzob;
import app.common.ColorUtils;

/** Propagates code sent event to the user-provided SMS code sent callbacks. */
public final class SmsVerificationCallback implements ResponseCallback {
  public final CallbackDelegate callback;

  public SmsVerificationCallback (CallbackDelegate callback) {
    this.callback = callback;
  }

  @Override
  public final void onError(@Nullable String message) {
    this.callback.onError(ColorUtils.toStatus(message));
  }

  @Override
  public final void onResult(Object response) {
    zzob result = (zzob) response;
    this.callback.onCodeSent(result.zza());
  }
}
