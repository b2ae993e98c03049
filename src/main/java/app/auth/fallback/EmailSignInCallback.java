/*
 * Continues an email sign-in after a prior request returns. The response is cast to zzni, and its
 * zzc() value is combined with the stored credential into a zzmq request. auth.emailLinkSignIn
 * then sends that request with the same callback. Error messages are turned into a Status by
 * ColorUtils.toStatus before they reach the callback.
 */
package app.auth.fallback;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth_api.zzmq;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.firebase.auth.EmailAuthCredential;
import app.common.ColorUtils;

/** Emits email sign in request after account lookup callback is done. */
public final class EmailSignInCallback implements ResponseCallback {
  public final AccountRequests auth;
  public final EmailAuthCredential credential;
  public final CallbackDelegate callback;

  public EmailSignInCallback(
      AccountRequests auth, EmailAuthCredential credential, CallbackDelegate callback) {
    this.auth = auth;
    this.credential = credential;
    this.callback = callback;
  }

  @Override
  public final void onError(@Nullable String message) {
    callback.onError(ColorUtils.toStatus(message));
  }

  @Override
  public final void onResult(Object response) {
    zzni info = (zzni) response;
    zzmq request = new zzmq(this.credential, info.zzc());
    auth.emailLinkSignIn(request, this.callback);
  }
}
