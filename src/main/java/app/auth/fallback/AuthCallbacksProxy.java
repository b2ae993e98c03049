/*
 * Sends auth callback events across a binder. Each method fills the parcel from zza() with its
 * arguments in parameter order and passes it to zzb with its own integer code. The fifteen methods
 * use the codes 1 to 15, each exactly once, so a new callback needs an unused code and the
 * receiver must read arguments in the same order. Strings are written with parcel.writeString and
 * other objects with zzd.zza.
 */
package app.auth.fallback;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzb;
import com.google.android.gms.internal.firebase_auth_api.zzd;
import com.google.android.gms.internal.firebase_auth_api.zzme;
import com.google.android.gms.internal.firebase_auth_api.zzmg;
import com.google.android.gms.internal.firebase_auth_api.zzml;
import com.google.android.gms.internal.firebase_auth_api.zzmz;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zznr;
import com.google.firebase.auth.PhoneAuthCredential;

/** Binder proxy for the auth callbacks interface. */
public final class AuthCallbacksProxy extends zzb implements PhoneAuthCallbacks {
  public AuthCallbacksProxy(IBinder binder) {
    // The descriptor is the callbacks interface name, the counterpart of the service name used by
    // AuthServiceProxy.
    super(binder, "com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
  }

  @Override
  public final void onCreated(zzni response) throws RemoteException {
    Parcel parcel = zza();
    zzd.zza(parcel, response);
    zzb(1, parcel);
  }

  @Override
  public final void onCredential(PhoneAuthCredential credential) throws RemoteException {
    Parcel parcel = zza();
    zzd.zza(parcel, credential);
    zzb(10, parcel);
  }

  @Override
  public final void onPhoneQuery(zzme response) throws RemoteException {
    Parcel parcel = zza();
    zzd.zza(parcel, response);
    zzb(14, parcel);
  }

  @Override
  public final void onVerify(zzml response) throws RemoteException {
    Parcel parcel = zza();
    zzd.zza(parcel, response);
    zzb(3, parcel);
  }

  @Override
  public final void onStatusCredential(Status status, PhoneAuthCredential credential) throws RemoteException {
    Parcel parcel = zza();
    // Status is written before the credential, so both must be read back in that order.
    zzd.zza(parcel, status);
    zzd.zza(parcel, credential);
    zzb(12, parcel);
  }

  @Override
  public final void onUserInfo(zzni response, zzmz accountLookupResponse) throws RemoteException {
    Parcel parcel = zza();
    // Two objects are written in order: the zzni response first, then the zzmz account record.
    zzd.zza(parcel, response);
    zzd.zza(parcel, accountLookupResponse);
    zzb(2, parcel);
  }

  @Override
  public final void onComplete() throws RemoteException {
    // There are no arguments, so the parcel from zza() is sent as it is under code 6.
    zzb(6, zza());
  }

  @Override
  public final void onToken(zznr token) throws RemoteException {
    Parcel parcel = zza();
    zzd.zza(parcel, token);
    zzb(4, parcel);
  }

  @Override
  public final void onResult(zzmg unlinkResponse) throws RemoteException {
    Parcel parcel = zza();
    zzd.zza(parcel, unlinkResponse);
    zzb(15, parcel);
  }

  @Override
  public final void onStatus(Status status) throws RemoteException {
    Parcel parcel = zza();
    zzd.zza(parcel, status);
    zzb(5, parcel);
  }

  @Override
  public final void onComplete2() throws RemoteException {
    // Same shape as onComplete, but code 7 makes it a separate event.
    zzb(7, zza());
  }

  @Override
  public final void onCodeSent(String verificationId) throws RemoteException {
    Parcel parcel = zza();
    // The verification id is written as a raw string rather than through zzd.zza.
    parcel.writeString(verificationId);
    zzb(11, parcel);
  }

  @Override
  public final void onPhoneNumber(String phoneNumber) throws RemoteException {
    Parcel parcel = zza();
    parcel.writeString(phoneNumber);
    zzb(9, parcel);
  }

  @Override
  public final void onError(String errorMessage) throws RemoteException {
    Parcel parcel = zza();
    parcel.writeString(errorMessage);
    zzb(8, parcel);
  }

  @Override
  public final void onCancel() throws RemoteException {
    zzb(13, zza());
  }
}
