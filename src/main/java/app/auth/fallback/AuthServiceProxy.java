/*
 * Client-side proxy for the remote auth service, bound through the descriptor passed to the zzb
 * constructor. Each method builds a parcel with zza() and writes strings with writeString and
 * request, credential and callback objects with zzd.zza, always with the callbacks last. It then
 * hands the parcel to zza with a fixed integer code. The eighteen codes are all distinct, and the
 * argument order and codes must stay matched to what the service side expects.
 */
package app.auth.fallback;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.firebase_auth_api.zzb;
import com.google.android.gms.internal.firebase_auth_api.zzd;
import com.google.android.gms.internal.firebase_auth_api.zzkk;
import com.google.android.gms.internal.firebase_auth_api.zzko;
import com.google.android.gms.internal.firebase_auth_api.zzkq;
import com.google.android.gms.internal.firebase_auth_api.zzks;
import com.google.android.gms.internal.firebase_auth_api.zzle;
import com.google.android.gms.internal.firebase_auth_api.zzlg;
import com.google.android.gms.internal.firebase_auth_api.zzlk;
import com.google.android.gms.internal.firebase_auth_api.zzlm;
import com.google.android.gms.internal.firebase_auth_api.zzlo;
import com.google.android.gms.internal.firebase_auth_api.zzoi;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.PhoneAuthCredential;

public final class AuthServiceProxy extends zzb
    implements AuthService {
  public AuthServiceProxy(IBinder binder) {
    // The binder is paired with the service interface name; AuthCallbacksProxy passes the
    // callbacks interface name the same way.
    super(binder, "com.google.firebase.auth.api.internal.IFirebaseAuthService");
  }

  @Override
  public final void sendVerificationCode(String phoneNumber, zzoi request, PhoneAuthCallbacks phoneAuthCallbacks) {
    Parcel parcel = zza();
    // The phone number goes first as a raw string, followed by the request and then the callbacks.
    parcel.writeString(phoneNumber);
    zzd.zza(parcel, request);
    zzd.zza(parcel, phoneAuthCallbacks);
    zza(12, parcel);
  }

  @Override
  public final void getProjectConfig(zzlo request, PhoneAuthCallbacks phoneAuthCallbacks) {
    Parcel parcel = zza();
    zzd.zza(parcel, request);
    zzd.zza(parcel, phoneAuthCallbacks);
    zza(123, parcel);
  }

  @Override
  public final void signInWithEmail(
      EmailAuthCredential credential, PhoneAuthCallbacks phoneAuthCallbacks) {
    Parcel parcel = zza();
    zzd.zza(parcel, credential);
    zzd.zza(parcel, phoneAuthCallbacks);
    zza(29, parcel);
  }

  @Override
  public final void linkWithEmail(zzks request, PhoneAuthCallbacks phoneAuthCallbacks) {
    Parcel parcel = zza();
    zzd.zza(parcel, request);
    zzd.zza(parcel, phoneAuthCallbacks);
    zza(124, parcel);
  }

  @Override
  public final void signInWithCredential(zzlg request, PhoneAuthCallbacks phoneAuthCallbacks) {
    Parcel parcel = zza();
    zzd.zza(parcel, request);
    zzd.zza(parcel, phoneAuthCallbacks);
    // SignInWithCredentialOperation sends this call when it is not in fallback mode.
    zza(103, parcel);
  }

  @Override
  public final void fetchAuthProviders(PhoneAuthCallbacks phoneAuthCallbacks) {
    Parcel parcel = zza();
    // Only the callbacks are written; AnonymousSignInCall sends this in fallback mode.
    zzd.zza(parcel, phoneAuthCallbacks);
    zza(16, parcel);
  }

  @Override
  public final void createUser(zzkk request, PhoneAuthCallbacks phoneAuthCallbacks) {
    Parcel parcel = zza();
    zzd.zza(parcel, request);
    zzd.zza(parcel, phoneAuthCallbacks);
    zza(101, parcel);
  }

  @Override
  public final void linkWithPhoneCredential(
      String phoneNumber, PhoneAuthCredential credential, PhoneAuthCallbacks phoneAuthCallbacks) {
    Parcel parcel = zza();
    // The phone number string is written before the credential, matching the interface's parameter
    // order.
    parcel.writeString(phoneNumber);
    zzd.zza(parcel, credential);
    zzd.zza(parcel, phoneAuthCallbacks);
    zza(24, parcel);
  }

  @Override
  public final void updateProfile(zzlm request, PhoneAuthCallbacks phoneAuthCallbacks) {
    Parcel parcel = zza();
    zzd.zza(parcel, request);
    zzd.zza(parcel, phoneAuthCallbacks);
    zza(129, parcel);
  }

  @Override
  public final void signInAnonymously(zzle request, PhoneAuthCallbacks phoneAuthCallbacks) {
    Parcel parcel = zza();
    zzd.zza(parcel, request);
    zzd.zza(parcel, phoneAuthCallbacks);
    // AnonymousSignInCall sends this request under code 116 when not in fallback mode.
    zza(116, parcel);
  }

  @Override
  public final void signInWithPhone(
      PhoneAuthCredential credential, PhoneAuthCallbacks phoneAuthCallbacks) {
    Parcel parcel = zza();
    zzd.zza(parcel, credential);
    zzd.zza(parcel, phoneAuthCallbacks);
    zza(23, parcel);
  }

  @Override
  public final void verifyPhoneCode(zzoi request, PhoneAuthCallbacks phoneAuthCallbacks) {
    Parcel parcel = zza();
    zzd.zza(parcel, request);
    zzd.zza(parcel, phoneAuthCallbacks);
    // SignInWithCredentialOperation sends its fallback here, with the zzoi taken from its zzlg
    // request.
    zza(3, parcel);
  }

  @Override
  public final void setAccountInfo(zzlk request, PhoneAuthCallbacks phoneAuthCallbacks) {
    Parcel parcel = zza();
    zzd.zza(parcel, request);
    zzd.zza(parcel, phoneAuthCallbacks);
    zza(108, parcel);
  }

  @Override
  public final void signInWithPassword(
      String email, String password, PhoneAuthCallbacks phoneAuthCallbacks) {
    Parcel parcel = zza();
    // Email and password are written as two plain strings, in that order, before the callbacks.
    parcel.writeString(email);
    parcel.writeString(password);
    zzd.zza(parcel, phoneAuthCallbacks);
    zza(8, parcel);
  }

  @Override
  public final void reauthenticate(
      String email, String password, String idToken, PhoneAuthCallbacks phoneAuthCallbacks) {
    Parcel parcel = zza();
    // Three strings are written in the order email, password, idToken, matching the interface
    // signature.
    parcel.writeString(email);
    parcel.writeString(password);
    parcel.writeString(idToken);
    zzd.zza(parcel, phoneAuthCallbacks);
    zza(11, parcel);
  }

  @Override
  public final void getAccountInfo(zzkq request, PhoneAuthCallbacks phoneAuthCallbacks) {
    Parcel parcel = zza();
    zzd.zza(parcel, request);
    zzd.zza(parcel, phoneAuthCallbacks);
    zza(112, parcel);
  }

  @Override
  public final void deleteAccount(zzko request, PhoneAuthCallbacks phoneAuthCallbacks) {
    Parcel parcel = zza();
    zzd.zza(parcel, request);
    zzd.zza(parcel, phoneAuthCallbacks);
    zza(111, parcel);
  }

  @Override
  public final void sendPasswordReset(String email, PhoneAuthCallbacks phoneAuthCallbacks) {
    Parcel parcel = zza();
    // Only the email string and the callbacks are sent under code 1.
    parcel.writeString(email);
    zzd.zza(parcel, phoneAuthCallbacks);
    zza(1, parcel);
  }
}
