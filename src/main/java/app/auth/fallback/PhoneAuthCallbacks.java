/*
 * Declares, as an android.os.IInterface, the callbacks through which auth results are reported:
 * token results, looked-up users, phone credentials, statuses, verification responses and plain
 * messages. Start, end and complete events come in plain forms and message-carrying forms. Every
 * method declares RemoteException, so each call site has to catch or rethrow it.
 */
package app.auth.fallback;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzme;
import com.google.android.gms.internal.firebase_auth_api.zzmg;
import com.google.android.gms.internal.firebase_auth_api.zzml;
import com.google.android.gms.internal.firebase_auth_api.zzmz;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zznr;
import com.google.firebase.auth.PhoneAuthCredential;

public interface PhoneAuthCallbacks extends IInterface {
    void onComplete() throws RemoteException;

    void onCreated(zzni tokenResult) throws RemoteException;

    void onCredential(PhoneAuthCredential phoneAuthCredential) throws RemoteException;

    void onEnd() throws RemoteException;

    void onEndMessage(String str) throws RemoteException;

    void onMessage(String str) throws RemoteException;

    void onPhoneQuery(zzme response) throws RemoteException;

    void onResult(zzmg result) throws RemoteException;

    void onStart() throws RemoteException;

    void onStartMessage(String str) throws RemoteException;

    void onStatus(Status status) throws RemoteException;

    /**
     * Carries a failure status together with a credential, unlike onStatus, which carries the
     * status alone.
     */
    void onStatusCredential(Status status, PhoneAuthCredential phoneAuthCredential) throws RemoteException;

    void onToken(zznr token) throws RemoteException;

    /**
     * Receives the token result together with the user record for it.
     */
    void onUserInfo(zzni tokenResult, zzmz user) throws RemoteException;

    void onVerify(zzml response) throws RemoteException;
}
