/*
 * Issues the account REST calls of the fallback auth path and chains their callbacks. Each entry
 * point checks its arguments, then either hands a request and a callback object to AuthRestClient
 * or posts JSON through ColorUtils.postJson. The callbacks later call back into getAccountInfo or
 * handleAssertionResponse, so one sign-in can run an assertion response, then an account lookup,
 * then a delegate notification in that order. The client and the VersionChecker are fixed at
 * construction and shared by every call.
 */
package app.auth.fallback;

import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzme;
import com.google.android.gms.internal.firebase_auth_api.zzmp;
import com.google.android.gms.internal.firebase_auth_api.zzmq;
import com.google.android.gms.internal.firebase_auth_api.zzmv;
import com.google.android.gms.internal.firebase_auth_api.zzmy;
import com.google.android.gms.internal.firebase_auth_api.zzmz;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zzny;
import com.google.android.gms.internal.firebase_auth_api.zzok;
import com.google.firebase.auth.zzf;

import app.common.ColorUtils;

public final class AccountRequests {
   /**
    * Callbacks such as MfaEnrollCallback reach its endpoints and API key through this field.
    */
   public final AuthRestClient client;
   /**
    * In this class it is read only by handleAssertionResponse, to choose how a failure is
    * reported.
    */
   public final VersionChecker config;

   public AccountRequests(AuthRestClient client, VersionChecker config) {
      this.client = Preconditions.checkNotNull(client);
      this.config = Preconditions.checkNotNull(config);
   }

   public final void signInWithEmailLink(zzmq request, CallbackDelegate delegate) {
      Preconditions.checkNotNull(request);
      Preconditions.checkNotNull(delegate);
      AuthRestClient client = this.client;
      EmailLinkCallback callback = new EmailLinkCallback(this, delegate);
      Preconditions.checkNotNull(request);
      Preconditions.checkNotNull(callback);
      // Email-link sign-in goes to the primary endpoint and its response is parsed as zzmp. The
      // result and any error arrive at EmailLinkCallback, not here.
      RequestBase endpoint = client.primaryEndpoint;
      ColorUtils.postJson(endpoint.buildUrl("/emailLinkSignin", client.apiKey), request, callback, zzmp.class, endpoint.requestHandler);
   }

   /**
    * Looks up the account for the token in tokens.zzc(). UserRefreshCallback then patches the
    * first returned account with newValue, forceRefresh and tokenUser before handing it and tokens
    * to delegate.onAccountLoaded. Lookup errors and an empty result go to errorListener, not to
    * the delegate.
    */
   public final void getAccountInfo(zzni tokens, @Nullable String newValue, @Nullable String providerId, @Nullable Boolean forceRefresh, @Nullable zzf tokenUser, CallbackDelegate delegate, ErrorListener errorListener) {
      Preconditions.checkNotNull(tokens);
      Preconditions.checkNotNull(errorListener);
      Preconditions.checkNotNull(delegate);
      zzmy lookup = new zzmy(tokens.zzc());
      this.client.getAccountInfo(lookup, new UserRefreshCallback(errorListener, providerId, newValue, forceRefresh, tokenUser, delegate, tokens));
   }

   /**
    * Runs the same lookup with null for newValue and tokenUser, so a matched provider entry and
    * the account's token user are both given null.
    */
   public static void refreshAccountInfo(AccountRequests requests, zzni tokens, String providerId, Boolean forceRefresh, CallbackDelegate delegate, ErrorListener errorListener) {
      requests.getAccountInfo(tokens, null, providerId, forceRefresh, null, delegate, errorListener);
   }

   /**
    * On success, UserUpdateCallback merges the changes in request into user and may swap in fresh
    * tokens before notifying the delegate.
    */
   public static void updateAccountInfo(AccountRequests requests, CallbackDelegate delegate, zzni tokens, zzmz user, zzny request, ErrorListener errorListener) {
      Preconditions.checkNotNull(delegate);
      Preconditions.checkNotNull(tokens);
      Preconditions.checkNotNull(user);
      Preconditions.checkNotNull(request);
      Preconditions.checkNotNull(errorListener);
      requests.client.setAccountInfo(request, new UserUpdateCallback(requests, request, user, delegate, tokens, errorListener));
   }

   public static void getAccountInfoThenUpdate(AccountRequests requests, CallbackDelegate delegate, zzni tokens, zzny request, ErrorListener errorListener) {
      Preconditions.checkNotNull(delegate);
      Preconditions.checkNotNull(tokens);
      Preconditions.checkNotNull(request);
      Preconditions.checkNotNull(errorListener);
      String accessToken = tokens.zzc();
      zzmy lookup = new zzmy(accessToken);
      requests.client.getAccountInfo(lookup, new AccountLookupCallback(requests, errorListener, delegate, tokens, request));
   }

   /**
    * When response.zzj() is set, the response is reported as a failure. Otherwise its tokens drive
    * a follow-up account lookup.
    */
   public static void handleAssertionResponse(AccountRequests requests, zzok response, CallbackDelegate delegate, ErrorListener errorListener) {
      if (response.zzj()) {
         zzf tokenUser = response.zzo();
         String detail = response.zzc();
         String extraDetail = response.zzk();
         Status status;
         // A set zza() flag forces the fixed status 17012 instead of mapping the zzi() error text.
         if (response.zza()) {
            status = new Status(17012);
         } else {
            status = ColorUtils.toStatus(response.zzi());
         }

         if (requests.config.supportsFailureWithCredential()) {
            // Newer callers receive the credential together with the failure
            zzme failure = new zzme(status, tokenUser, detail, extraDetail);
            try {
               delegate.callbacks.onFailureWithCredential(failure);
            } catch (RemoteException e) {
               delegate.logger.e("RemoteException when sending failure result with credential", e, new Object[0]);
            }
         } else {
            delegate.onFailure(status);
         }
      } else {
         // The tokens are built positionally from zzf(), zzb() and zzg(), with type Bearer. zze(),
         // zzd(), zzh() and zzo() become the lookup's newValue, providerId, forceRefresh and
         // tokenUser.
         requests.getAccountInfo(new zzni(response.zzf(), response.zzb(), Long.valueOf(response.zzg()), "Bearer"), response.zze(), response.zzd(), response.zzh(), response.zzo(), delegate, errorListener);
      }
   }

   /**
    * An empty token fails checkNotEmpty before it is parsed. If the parsed tokens report zza(),
    * the call completes at once with no network call. Otherwise the zzb() value is exchanged, and
    * CallbackWrapper forwards the outcome to callback.
    */
   public final void getValidToken(String token, ResultCallback<zzni> callback) {
      Preconditions.checkNotNull(callback);
      Preconditions.checkNotEmpty(token);
      zzni tokens = zzni.zzc(token);
      if (tokens.zza()) {
         callback.onSuccess(tokens);
      } else {
         String refreshToken = tokens.zzb();
         zzmv request = new zzmv(refreshToken);
         this.client.exchangeRefreshToken(request, new CallbackWrapper(callback));
      }
   }
}
