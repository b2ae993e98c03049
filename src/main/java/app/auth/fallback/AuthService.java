/*
 * Declares the remote auth service as a binder interface. Every method returns void, so results
 * can only come back through the PhoneAuthCallbacks argument. AuthServiceProxy implements each
 * method by writing its arguments into a parcel. fetchAuthProviders and verifyPhoneCode are the
 * calls the fallback paths of AnonymousSignInCall and SignInWithCredentialOperation send.
 */
package app.auth.fallback;

import android.os.IInterface;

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

public interface AuthService extends IInterface {
  @Deprecated
  void sendVerificationCode(String phoneNumber, zzoi request, PhoneAuthCallbacks callbacks);

  void getProjectConfig(zzlo request, PhoneAuthCallbacks callbacks);

  @Deprecated
  void signInWithEmail(EmailAuthCredential credential, PhoneAuthCallbacks callbacks);

  void linkWithEmail(zzks request, PhoneAuthCallbacks callbacks);

  void signInWithCredential(zzlg request, PhoneAuthCallbacks callbacks);

  @Deprecated
  void fetchAuthProviders(PhoneAuthCallbacks callbacks);

  void createUser(zzkk request, PhoneAuthCallbacks callbacks);

  @Deprecated
  void linkWithPhoneCredential(
      String phoneNumber, PhoneAuthCredential credential, PhoneAuthCallbacks callbacks);

  void updateProfile(zzlm request, PhoneAuthCallbacks callbacks);

  void signInAnonymously(zzle request, PhoneAuthCallbacks callbacks);

  @Deprecated
  void signInWithPhone(PhoneAuthCredential credential, PhoneAuthCallbacks callbacks);

  @Deprecated
  void verifyPhoneCode(zzoi request, PhoneAuthCallbacks callbacks);

  void setAccountInfo(zzlk request, PhoneAuthCallbacks callbacks);

  @Deprecated
  void signInWithPassword(String email, String password, PhoneAuthCallbacks callbacks);

  @Deprecated
  void reauthenticate(
      String email, String password, String idToken, PhoneAuthCallbacks callbacks);

  void getAccountInfo(zzkq request, PhoneAuthCallbacks callbacks);

  void deleteAccount(zzko request, PhoneAuthCallbacks callbacks);

  @Deprecated
  void sendPasswordReset(String email, PhoneAuthCallbacks callbacks);
}
