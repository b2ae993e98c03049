/*
 * Continues an account-info update after an account lookup. The first user record from the
 * response's zza() list goes to AccountRequests.updateAccountInfo, together with the stored auth,
 * info, settings and both callbacks. Error messages go straight to errorCallback; callback itself
 * is only passed on.
 */
package app.auth.fallback;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth_api.zzmx;
import com.google.android.gms.internal.firebase_auth_api.zzmz;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zzny;

import java.util.List;

/** Propagates account to the user-provided callback. */
public final class AccountLookupCallback implements ResponseCallback {
  public final AccountRequests auth;
  public final ErrorListener errorCallback;
  public final CallbackDelegate callback;
  public final zzni info;
  public final zzny settings;

  public AccountLookupCallback(
      AccountRequests auth,
      ErrorListener errorCallback,
      CallbackDelegate callback,
      zzni info,
      zzny settings) {
    this.auth = auth;
    this.errorCallback = errorCallback;
    this.callback = callback;
    this.info = info;
    this.settings = settings;
  }

  @Override
  public final void onError(@Nullable String message) {
    errorCallback.onError(message);
  }

  @Override
  public final void onResult(Object response) {
    // The response must be a zzmx; any other type throws ClassCastException before either callback
    // runs.
    List<zzmz> users = ((zzmx) response).zza();
    // A null or empty list is reported as "No users", and updateAccountInfo is not called.
    if (users != null && !users.isEmpty()) {
      // Only users.get(0) is used; any later entries in the list are ignored.
      AccountRequests.updateAccountInfo(
          auth, callback, info, (zzmz) users.get(0), settings, errorCallback);
      return;
    }
    this.errorCallback.onError("No users");
  }
}
