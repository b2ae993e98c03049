/*
 * Post-processes an account lookup. It takes the first returned account, writes newValue into one
 * of its provider entries, sets the account's boolean flag and token user, then hands the account
 * and the original tokens to the listener. A missing or empty account list is reported to the
 * error listener as "No users.", and the listener is not called.
 */
package app.auth.fallback;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth_api.zzmx;
import com.google.android.gms.internal.firebase_auth_api.zzmz;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zzno;
import com.google.android.gms.internal.firebase_auth_api.zznq;
import com.google.firebase.auth.zzf;

import java.util.List;

public final class UserRefreshCallback implements ResultCallback {
   /**
    * Receives both the lookup errors and the empty-result error.
    */
   public final ErrorListener callback;
   public final String providerId;
   public final String newValue;
   public final Boolean forceRefresh;
   public final zzf tokenUser;
   public final CallbackDelegate listener;
   public final zzni user;

   public UserRefreshCallback(ErrorListener callback, String providerId, String newValue, Boolean forceRefresh, zzf tokenUser, CallbackDelegate listener, zzni user) {
      this.callback = callback;
      this.providerId = providerId;
      this.newValue = newValue;
      this.forceRefresh = forceRefresh;
      this.tokenUser = tokenUser;
      this.listener = listener;
      this.user = user;
   }

   @Override
   public final void onError(@Nullable String message) {
      this.callback.onError(message);
   }

   @Override
   public final void onSuccess(Object result) {
      List<zzmz> accounts = ((zzmx)result).zza();
      // Only the first account is used; any others are ignored.
      if (accounts != null && !accounts.isEmpty()) {
         boolean isNew = false;
         zzmz account = accounts.get(0);
         zznq providerInfo = account.zzk();
         List<zzno> providers;
         if (providerInfo != null) {
            providers = providerInfo.zza();
         } else {
            providers = null;
         }

         if (providers != null && !providers.isEmpty()) {
            // Example: with provider entries whose zzd() values are password and phone, a
            // providerId of phone changes the second entry and email changes none. A null or empty
            // providerId changes the first entry.
            if (!TextUtils.isEmpty(this.providerId)) {
               for (int i = 0; i < providers.size(); i++) {
                  if (providers.get(i).zzd().equals(this.providerId)) {
                     providers.get(i).zza(this.newValue);
                     break;
                  }
               }
            } else {
               providers.get(0).zza(this.newValue);
            }
         }

         Boolean forceRefresh = this.forceRefresh;
         if (forceRefresh != null) {
            account.zza(forceRefresh.booleanValue());
         } else {
            // Without an explicit value, the flag is set when the two timestamps are less than a second apart
            account.zza(account.zzh() - account.zzg() < 1000L ? true : isNew);
         }

         // Passed through even when null, as it is from refreshAccountInfo.
         account.zza(this.tokenUser);
         this.listener.onAccountLoaded(this.user, account);
         return;
      }
      this.callback.onError("No users.");
   }
}
