/*
 * Applies a successful profile update to the caller's zzmz. Each of email, display name and photo
 * URL is cleared when the request marks it for deletion, overwritten when the request supplies a
 * value, and kept otherwise. The provider list is replaced from the response, the tokens are
 * swapped when the response carries new ones, and the listener receives both.
 */
package app.auth.fallback;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Base64Utils;
import com.google.android.gms.internal.firebase_auth_api.zzmz;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zzno;
import com.google.android.gms.internal.firebase_auth_api.zznx;
import com.google.android.gms.internal.firebase_auth_api.zzny;

import java.util.ArrayList;
import java.util.List;

public final class UserUpdateCallback implements ResultCallback {
   public final AccountRequests accountCallback;
   public final zzni credential;
   public final ErrorListener errorCallback;
   public final CallbackDelegate listener;
   /**
    * Changed in place and then passed to the listener, so the caller's object reflects the update.
    */
   public final zzmz user;
   public final zzny userInfo;

   public UserUpdateCallback(AccountRequests accountCallback, zzny userInfo, zzmz user, CallbackDelegate listener, zzni credential, ErrorListener errorCallback) {
      this.accountCallback = accountCallback;
      this.userInfo = userInfo;
      this.user = user;
      this.listener = listener;
      this.credential = credential;
      this.errorCallback = errorCallback;
   }

   @Override
   public final void onError(@Nullable String message) {
      // On error, user is left untouched and the listener is not called.
      this.errorCallback.onError(message);
   }

   @Override
   public final void onSuccess(Object result) {
      zznx response = (zznx)result;
      // Deletion wins: if EMAIL is marked, a value in zzb() is ignored. With neither a mark nor a
      // value, the email is left as it was.
      if (this.userInfo.zza("EMAIL")) {
         this.user.zza((String)null);
      } else if (this.userInfo.zzb() != null) {
         this.user.zza(this.userInfo.zzb());
      }

      if (this.userInfo.zza("DISPLAY_NAME")) {
         this.user.zzb(null);
      } else if (this.userInfo.zzd() != null) {
         this.user.zzb(this.userInfo.zzd());
      }

      if (this.userInfo.zza("PHOTO_URL")) {
         this.user.zzc(null);
      } else if (this.userInfo.zze() != null) {
         this.user.zzc(this.userInfo.zze());
      }

      if (!TextUtils.isEmpty(this.userInfo.zzc())) {
         this.user.zzd(Base64Utils.encode("redacted".getBytes()));
      }

      List<zzno> providers = response.zze();
      // A null provider list becomes an empty one, so user never receives null here.
      List providerList = providers == null ? new ArrayList<>() : providers;
      this.user.zza(providerList);
      CallbackDelegate listener = this.listener;
      zzni credential = this.credential;
      Preconditions.checkNotNull(credential);
      Preconditions.checkNotNull(response);
      String idToken = response.zza();
      String refreshToken = response.zzb();
      // Replace the stored tokens when the update returned new ones
      if (!TextUtils.isEmpty(idToken) && !TextUtils.isEmpty(refreshToken)) {
         long expiresIn = response.zzc();
         // The expiry comes from response.zzc(), and the fourth value is carried over from the old
         // tokens.
         credential = new zzni(refreshToken, idToken, Long.valueOf(expiresIn), credential.zze());
      }
      listener.onAccountLoaded(credential, this.user);
   }
}
