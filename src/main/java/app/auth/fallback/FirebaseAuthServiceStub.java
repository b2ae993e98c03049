/*
 * Handles incoming Binder transactions for the auth service interface and sends each transaction
 * code to a method on AuthServiceImpl. Every case reads its arguments from the Parcel in a fixed
 * order and reads the callbacks binder last, resolving it through getCallbacks. Codes 1 to 29 read
 * plain strings, plus some parcelables, and wrap them into request objects. Codes from 101 up
 * decode whole request parcelables. Codes 130 to 135 run multi-factor steps inline: they check the
 * session registry, build start or finalize requests, and post them to backend endpoints. Results
 * go back through the callbacks, and the reply parcel only reports success.
 */
package app.auth.fallback;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zza;
import com.google.android.gms.internal.firebase_auth_api.zzd;
import com.google.android.gms.internal.firebase_auth_api.zzjs;
import com.google.android.gms.internal.firebase_auth_api.zzju;
import com.google.android.gms.internal.firebase_auth_api.zzjw;
import com.google.android.gms.internal.firebase_auth_api.zzjy;
import com.google.android.gms.internal.firebase_auth_api.zzka;
import com.google.android.gms.internal.firebase_auth_api.zzkc;
import com.google.android.gms.internal.firebase_auth_api.zzke;
import com.google.android.gms.internal.firebase_auth_api.zzkg;
import com.google.android.gms.internal.firebase_auth_api.zzki;
import com.google.android.gms.internal.firebase_auth_api.zzkk;
import com.google.android.gms.internal.firebase_auth_api.zzkm;
import com.google.android.gms.internal.firebase_auth_api.zzko;
import com.google.android.gms.internal.firebase_auth_api.zzkq;
import com.google.android.gms.internal.firebase_auth_api.zzks;
import com.google.android.gms.internal.firebase_auth_api.zzku;
import com.google.android.gms.internal.firebase_auth_api.zzkw;
import com.google.android.gms.internal.firebase_auth_api.zzky;
import com.google.android.gms.internal.firebase_auth_api.zzla;
import com.google.android.gms.internal.firebase_auth_api.zzlc;
import com.google.android.gms.internal.firebase_auth_api.zzle;
import com.google.android.gms.internal.firebase_auth_api.zzlg;
import com.google.android.gms.internal.firebase_auth_api.zzli;
import com.google.android.gms.internal.firebase_auth_api.zzlk;
import com.google.android.gms.internal.firebase_auth_api.zzlm;
import com.google.android.gms.internal.firebase_auth_api.zzlo;
import com.google.android.gms.internal.firebase_auth_api.zzlq;
import com.google.android.gms.internal.firebase_auth_api.zzls;
import com.google.android.gms.internal.firebase_auth_api.zzlu;
import com.google.android.gms.internal.firebase_auth_api.zzlw;
import com.google.android.gms.internal.firebase_auth_api.zzly;
import com.google.android.gms.internal.firebase_auth_api.zzma;
import com.google.android.gms.internal.firebase_auth_api.zzmc;
import com.google.android.gms.internal.firebase_auth_api.zzmk;
import com.google.android.gms.internal.firebase_auth_api.zzms;
import com.google.android.gms.internal.firebase_auth_api.zzmt;
import com.google.android.gms.internal.firebase_auth_api.zzmu;
import com.google.android.gms.internal.firebase_auth_api.zznd;
import com.google.android.gms.internal.firebase_auth_api.zznt;
import com.google.android.gms.internal.firebase_auth_api.zzob;
import com.google.android.gms.internal.firebase_auth_api.zzoc;
import com.google.android.gms.internal.firebase_auth_api.zzod;
import com.google.android.gms.internal.firebase_auth_api.zzoe;
import com.google.android.gms.internal.firebase_auth_api.zzoi;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.UserProfileChangeRequest;

import app.util.ColorUtils;

/**
 * Abstract, yet every case casts this to AuthServiceImpl, so a concrete instance of any other
 * subclass would throw ClassCastException on the first handled transaction.
 */
public abstract class FirebaseAuthServiceStub extends zza implements AuthService {

  /**
   * Hands the base class the interface descriptor this stub answers to; a client must use the same
   * descriptor string for its transactions to reach this stub.
   */
  public FirebaseAuthServiceStub() {
    super("com.google.firebase.auth.api.internal.IFirebaseAuthService");
  }

  /**
   * Returns true once a code has been handled and false for any code without a case. The read
   * order inside each case must match the order the client wrote the arguments in, because Parcel
   * reads are positional. Reading one field too many or too few shifts every later read, including
   * the callbacks binder.
   */
  @Override
  public final boolean zza(int code, Parcel data, Parcel reply, int flags) {
    // Codes 30 to 100 have no case. Neither do 110, 118 and 125, so all of these fall to default
    // and return false.
    switch (code) {
      // String form of the request that code 101 sends as a full zzkk parcelable. Both codes end
      // up in createUser.
      case 1:
        {
          String value = data.readString();
          // The callbacks binder is always the last item read in a case. Moving this read ahead of
          // the other fields would misalign the parcel.
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).createUser(new zzkk(value), callbacks);
          break;
        }
      // Counterpart of 102. Only the string is sent, so the second zzli constructor argument is
      // null.
      case 2:
        {
          String value = data.readString();
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).verifyCustomToken(new zzli(value, null), callbacks);
          break;
        }
      // Decodes a zzoi with its CREATOR and passes it straight to verifyPhoneCode. No wrapper
      // object is built here.
      case 3:
        {
          zzoi request = zzd.zza(data, zzoi.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).verifyPhoneCode(request, callbacks);
          break;
        }
      // The wire order is the string first and the profile request second, but zzma takes them the
      // other way round (request, string). Keep that swap if either side changes.
      case 4:
        {
          String value = data.readString();
          UserProfileChangeRequest profileRequest = zzd.zza(data, UserProfileChangeRequest.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).updateProfile(new zzma(profileRequest, value), callbacks);
          break;
        }
      // Codes 5, 6 and 14 each read two strings in order, and the two-argument constructor
      // receives them in the same order.
      case 5:
        {
          String first = data.readString();
          String second = data.readString();
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).changeEmail(new zzju(first, second), callbacks);
          break;
        }
      case 6:
        {
          String first = data.readString();
          String second = data.readString();
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).changePassword(new zzjw(first, second), callbacks);
          break;
        }
      case 7:
        {
          String first = data.readString();
          String second = data.readString();
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).sendSignInEmailLink(new zzkc(first, second, null), callbacks);
          break;
        }
      // Unlike the other two-string codes, the two strings go directly to submitCredentials
      // without a request wrapper. Code 108 (signInWithPassword) is the nearest parcelable-based
      // path.
      case 8:
        {
          String first = data.readString();
          String second = data.readString();
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).submitCredentials(first, second, callbacks);
          break;
        }
      case 9:
        {
          String value = data.readString();
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).createAuthUri(new zzkm(value, null), callbacks);
          break;
        }
      // Same target as code 25, minus the settings. For example, code 10 with only a string calls
      // sendActionCodeEmail(value, null, callbacks), while code 25 with a string plus settings
      // passes those settings through.
      case 10:
        {
          String value = data.readString();
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).sendActionCodeEmail(value, null, callbacks);
          break;
        }
      // Three strings are read and handed to zzko in read order. The full-parcelable counterpart
      // is code 111.
      case 11:
        {
          String first = data.readString();
          String second = data.readString();
          String third = data.readString();
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).deleteAccount(new zzko(first, second, third), callbacks);
          break;
        }
      // Reads a string and then a zzoi, and combines them into one zzkq. Code 112 carries the
      // already-built zzkq instead.
      case 12:
        {
          String value = data.readString();
          zzoi assertion = zzd.zza(data, zzoi.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).getAccountInfo(new zzkq(value, assertion), callbacks);
          break;
        }
      case 13:
        {
          String value = data.readString();
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).getRecaptchaParams(new zzlw(value), callbacks);
          break;
        }
      case 14:
        {
          String first = data.readString();
          String second = data.readString();
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).setAccountInfo(new zzly(first, second), callbacks);
          break;
        }
      case 15:
        {
          String value = data.readString();
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).verifyAssertion(new zzku(value), callbacks);
          break;
        }
      // Reads nothing but the callbacks binder, because the zzle request is built locally with a
      // null argument.
      case 16:
        {
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          AuthServiceImpl service = (AuthServiceImpl) this;
          // This is the only legacy code that checks callbacks for null. A null binder makes
          // getCallbacks return null, and the check then throws NullPointerException before any
          // sign-in starts.
          Preconditions.checkNotNull(callbacks);
          service.signInAnonymously(new zzle(null), callbacks);
          break;
        }
      case 17:
        {
          String value = data.readString();
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).getUserInfo(new zzke(value), callbacks);
          break;
        }
      // Same target as codes 26 and 126. Here the zzkw is built with null settings, while code 26
      // reads an ActionCodeSettings parcelable after the string.
      case 18:
        {
          String value = data.readString();
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).sendPasswordResetLink(new zzkw(value, null), callbacks);
          break;
        }
      case 19:
        {
          String value = data.readString();
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).sendPasswordResetEmail(new zzjy(value, null), callbacks);
          break;
        }
      case 20:
        {
          String value = data.readString();
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).handleCodeRequest(new zzjs(value, null), callbacks);
          break;
        }
      case 21:
        {
          String first = data.readString();
          String second = data.readString();
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).verifyPhoneNumberForLink(new zzka(first, second, null), callbacks);
          break;
        }
      case 22:
        {
          zznt verification = zzd.zza(data, zznt.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).sendVerificationCode(new zzla(verification), callbacks);
          break;
        }
      // Codes 23 and 29 take a public credential parcelable (phone or email) rather than a request
      // wrapper, and pass it straight through.
      case 23:
        {
          PhoneAuthCredential credential = zzd.zza(data, PhoneAuthCredential.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).handlePhoneCredential(credential, callbacks);
          break;
        }
      case 24:
        {
          String value = data.readString();
          PhoneAuthCredential credential = zzd.zza(data, PhoneAuthCredential.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).linkWithEmail(new zzks(value, credential), callbacks);
          break;
        }
      // Shares sendActionCodeEmail with code 10. The settings parcelable follows the string on the
      // wire.
      case 25:
        {
          String value = data.readString();
          ActionCodeSettings settings = zzd.zza(data, ActionCodeSettings.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).sendActionCodeEmail(value, settings, callbacks);
          break;
        }
      // Builds the same zzkw as code 18, but with the ActionCodeSettings read from the parcel.
      case 26:
        {
          String value = data.readString();
          ActionCodeSettings settings = zzd.zza(data, ActionCodeSettings.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).sendPasswordResetLink(new zzkw(value, settings), callbacks);
          break;
        }
      case 27:
        {
          String value = data.readString();
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).setRecaptchaEnabled(new zzlc(value), callbacks);
          break;
        }
      case 28:
        {
          String value = data.readString();
          ActionCodeSettings settings = zzd.zza(data, ActionCodeSettings.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).sendSignInLinkRequest(new zzky(value, settings, null), callbacks);
          break;
        }
      // Reads an EmailAuthCredential and passes it to handleEmailCredential; the pattern mirrors
      // code 23.
      case 29:
        {
          EmailAuthCredential credential = zzd.zza(data, EmailAuthCredential.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).handleEmailCredential(credential, callbacks);
          break;
        }
      // The codes from 101 up decode a whole request parcelable and call the same method as the
      // string form 100 lower, where one exists.
      case 101:
        {
          zzkk request = zzd.zza(data, zzkk.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).createUser(request, callbacks);
          break;
        }
      case 102:
        {
          zzli request = zzd.zza(data, zzli.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).verifyCustomToken(request, callbacks);
          break;
        }
      // Has no string-form counterpart below 100; processRequest is reachable only through this
      // code.
      case 103:
        {
          zzlg request = zzd.zza(data, zzlg.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).processRequest(request, callbacks);
          break;
        }
      case 104:
        {
          zzma request = zzd.zza(data, zzma.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).updateProfile(request, callbacks);
          break;
        }
      case 105:
        {
          zzju request = zzd.zza(data, zzju.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).changeEmail(request, callbacks);
          break;
        }
      case 106:
        {
          zzjw request = zzd.zza(data, zzjw.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).changePassword(request, callbacks);
          break;
        }
      case 107:
        {
          zzkc request = zzd.zza(data, zzkc.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).sendSignInEmailLink(request, callbacks);
          break;
        }
      // Like 103, only the parcelable form exists for signInWithPassword.
      case 108:
        {
          zzlk request = zzd.zza(data, zzlk.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).signInWithPassword(request, callbacks);
          break;
        }
      case 109:
        {
          zzkm request = zzd.zza(data, zzkm.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).createAuthUri(request, callbacks);
          break;
        }
      case 111:
        {
          zzko request = zzd.zza(data, zzko.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).deleteAccount(request, callbacks);
          break;
        }
      case 112:
        {
          zzkq request = zzd.zza(data, zzkq.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).getAccountInfo(request, callbacks);
          break;
        }
      case 113:
        {
          zzlw request = zzd.zza(data, zzlw.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).getRecaptchaParams(request, callbacks);
          break;
        }
      case 114:
        {
          zzly request = zzd.zza(data, zzly.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).setAccountInfo(request, callbacks);
          break;
        }
      case 115:
        {
          zzku request = zzd.zza(data, zzku.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).verifyAssertion(request, callbacks);
          break;
        }
      case 116:
        {
          zzle request = zzd.zza(data, zzle.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).signInAnonymously(request, callbacks);
          break;
        }
      case 117:
        {
          zzke request = zzd.zza(data, zzke.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).getUserInfo(request, callbacks);
          break;
        }
      // Code 118 is skipped, so the code after 117 is 119, paired with legacy code 19.
      case 119:
        {
          zzjy request = zzd.zza(data, zzjy.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).sendPasswordResetEmail(request, callbacks);
          break;
        }
      case 120:
        {
          zzjs request = zzd.zza(data, zzjs.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).handleCodeRequest(request, callbacks);
          break;
        }
      case 121:
        {
          zzka request = zzd.zza(data, zzka.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).verifyPhoneNumberForLink(request, callbacks);
          break;
        }
      case 122:
        {
          zzla request = zzd.zza(data, zzla.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).sendVerificationCode(request, callbacks);
          break;
        }
      // getProjectConfig is reachable only through this code.
      case 123:
        {
          zzlo request = zzd.zza(data, zzlo.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).getProjectConfig(request, callbacks);
          break;
        }
      case 124:
        {
          zzks request = zzd.zza(data, zzks.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).linkWithEmail(request, callbacks);
          break;
        }
      // Code 125 has no case. This code pairs with 18 and 26 but carries its settings inside the
      // zzkw parcelable.
      case 126:
        {
          zzkw request = zzd.zza(data, zzkw.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).sendPasswordResetLink(request, callbacks);
          break;
        }
      case 127:
        {
          zzlc request = zzd.zza(data, zzlc.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).setRecaptchaEnabled(request, callbacks);
          break;
        }
      case 128:
        {
          zzky request = zzd.zza(data, zzky.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).sendSignInLinkRequest(request, callbacks);
          break;
        }
      // signInWithCredential is reachable only through this code.
      case 129:
        {
          zzlm request = zzd.zza(data, zzlm.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          ((AuthServiceImpl) this).signInWithCredential(request, callbacks);
          break;
        }
      // Starts a multi-factor enrollment verification inline instead of delegating to a single
      // service method. It shares the session registry in service.sessions with code 133.
      case 130:
        {
          zzlq request = zzd.zza(data, zzlq.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          AuthServiceImpl service = (AuthServiceImpl) this;
          Preconditions.checkNotNull(request);
          Preconditions.checkNotNull(callbacks);
          // The session key comes from the request's zzb(), and the same value is passed again as
          // the second zzoc argument below.
          String sessionKey = request.zzb();
          // Wraps the raw callbacks together with the shared logger. This handler is what gets
          // registered with the session and notified later.
          CallbacksHandler handler = new CallbacksHandler(callbacks, AuthServiceImpl.LOGGER);
          // An already running session only gets the new listener unless a restart is requested.
          if (service.sessions.hasSession(sessionKey)) {
            // When a session for this key already exists and zze() is false, the new handler joins
            // it as a listener, and break still leads to the success reply. When zze() is true,
            // the old session is cleared and a fresh one starts below.
            if (!request.zze()) {
              service.sessions.addListener(handler, sessionKey);
              break;
            }
            service.sessions.clearSession(sessionKey);
          }
          // The timeout and forceResend values feed both the token decision and startSession.
          long timeout = request.zzd();
          boolean forceResend = request.zzh();
          // Builds the enrollment start request from five request fields in the order zza, zzb,
          // zzc, zzg, zzf.
          zzoc startRequest =
              zzoc.zza(request.zza(), request.zzb(), request.zzc(), request.zzg(), request.zzf());
          // shouldAttachToken decides from timeout and forceResend whether the registry's current
          // token is attached to the start request as a zzmk.
          if (AuthServiceImpl.shouldAttachToken(timeout, forceResend)) {
            startRequest.zza(new zzmk(service.sessions.currentToken()));
          }
          // The session is registered before the backend call is made. A second request for the
          // same key arriving in the meantime therefore finds hasSession true and is only added as
          // a listener.
          service.sessions.startSession(sessionKey, handler, timeout, forceResend);
          AuthApi api = service.api;
          VerificationSessionRegistry sessions = service.sessions;
          // SessionCallback ties the backend result back to this key in the registry and to this
          // handler. EnrollmentStartCallback wraps it for the start response.
          SessionCallback sessionCallback = new SessionCallback(sessions, handler, sessionKey);
          Preconditions.checkNotNull(startRequest);
          Preconditions.checkNotNull(sessionCallback);
          AuthBackend backend = api.backend;
          EnrollmentStartCallback startCallback = new EnrollmentStartCallback(sessionCallback);
          Preconditions.checkNotNull(startRequest);
          Preconditions.checkNotNull(startCallback);
          // Only a non-empty tenant id on the start request overwrites tenantId in the backend
          // request options. A null value leaves whatever tenantId the options already hold.
          if (!TextUtils.isEmpty(startRequest.zzb())) {
            backend.getRequestOptions().tenantId = startRequest.zzb();
          }
          EndpointResolver endpoints = backend.endpoints;
          // Posts the start request as JSON to the enrollment-start endpoint resolved against
          // backend.config over the resolver's transport. zzob.class names the response type
          // handed with the call.
          ColorUtils.sendJsonRequest(
              endpoints.resolve("/mfaEnrollment:start", backend.config),
              startRequest,
              startCallback,
              zzob.class,
              endpoints.transport);
          break;
        }
      // Second-factor step. Both strings must be present before work is queued.
      case 131:
        {
          zzlu request = zzd.zza(data, zzlu.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          AuthServiceImpl service = (AuthServiceImpl) this;
          Preconditions.checkNotNull(request);
          Preconditions.checkNotNull(callbacks);
          AuthApi api = service.api;
          String token = request.zza();
          String value = request.zzb();
          CallbacksHandler handler = new CallbacksHandler(callbacks, AuthServiceImpl.LOGGER);
          // Preconditions.checkNotEmpty rejects null or empty strings, so an empty token or value
          // fails here with an exception instead of reaching the backend.
          Preconditions.checkNotEmpty(token);
          Preconditions.checkNotEmpty(value);
          Preconditions.checkNotNull(handler);
          // The task is given the api, the value and the handler, and runWithToken receives the
          // token separately alongside it.
          api.runWithToken(token, new SecondFactorTask(api, value, handler));
          break;
        }
      // Finalizes an enrollment and delegates through runWithToken, like code 131.
      case 132:
        {
          zzkg request = zzd.zza(data, zzkg.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          AuthServiceImpl service = (AuthServiceImpl) this;
          Preconditions.checkNotNull(request);
          Preconditions.checkNotNull(callbacks);
          AuthApi api = service.api;
          // The finalize request combines zzb(), fields g and h of zza(), and zzc(). The token
          // passed to runWithToken is the same zzb() value.
          zzms finalizeRequest =
              zzms.zza(request.zzb(), request.zza().g, request.zza().h, request.zzc());
          String token = request.zzb();
          CallbacksHandler handler = new CallbacksHandler(callbacks, AuthServiceImpl.LOGGER);
          Preconditions.checkNotNull(finalizeRequest);
          Preconditions.checkNotNull(handler);
          api.runWithToken(token, new EnrollmentFinalizeTask(api, finalizeRequest, handler));
          break;
        }
      // Starts a multi-factor sign-in verification. The join-or-restart session logic is the same
      // as in code 130, but the key comes from a field of zza().
      case 133:
        {
          zzls request = zzd.zza(data, zzls.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          AuthServiceImpl service = (AuthServiceImpl) this;
          Preconditions.checkNotNull(request);
          Preconditions.checkNotNull(callbacks);
          // The session key is zza().j. The same value also goes into the start request as its
          // third argument.
          String sessionKey = request.zza().j;
          CallbacksHandler handler = new CallbacksHandler(callbacks, AuthServiceImpl.LOGGER);
          // An already running session only gets the new listener unless a restart is requested.
          if (service.sessions.hasSession(sessionKey)) {
            if (!request.zze()) {
              service.sessions.addListener(handler, sessionKey);
              break;
            }
            service.sessions.clearSession(sessionKey);
          }
          long timeout = request.zzd();
          boolean forceResend = request.zzh();
          // Unlike code 130, this start request takes six values, including the session key and
          // zza().g.
          zzoe startRequest =
              zzoe.zza(
                  request.zzb(),
                  request.zza().g,
                  request.zza().j,
                  request.zzc(),
                  request.zzg(),
                  request.zzf());
          if (AuthServiceImpl.shouldAttachToken(timeout, forceResend)) {
            startRequest.zza(new zzmk(service.sessions.currentToken()));
          }
          service.sessions.startSession(sessionKey, handler, timeout, forceResend);
          AuthApi api = service.api;
          VerificationSessionRegistry sessions = service.sessions;
          SessionCallback sessionCallback = new SessionCallback(sessions, handler, sessionKey);
          Preconditions.checkNotNull(startRequest);
          Preconditions.checkNotNull(sessionCallback);
          AuthBackend backend = api.backend;
          SignInStartCallback startCallback = new SignInStartCallback(sessionCallback);
          Preconditions.checkNotNull(startRequest);
          Preconditions.checkNotNull(startCallback);
          // Same tenant rule as in code 130: only a non-empty zzb() on the start request replaces
          // the options' tenantId.
          if (!TextUtils.isEmpty(startRequest.zzb())) {
            backend.getRequestOptions().tenantId = startRequest.zzb();
          }
          EndpointResolver endpoints = backend.endpoints;
          // Posts to the sign-in start endpoint, with zzod.class as the response type handed with
          // the call.
          ColorUtils.sendJsonRequest(
              endpoints.resolve("/mfaSignIn:start", backend.config),
              startRequest,
              startCallback,
              zzod.class,
              endpoints.transport);
          break;
        }
      // Finalizes a multi-factor sign-in with a single direct backend call. The session registry
      // is not involved.
      case 134:
        {
          zzki request = zzd.zza(data, zzki.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          AuthServiceImpl service = (AuthServiceImpl) this;
          Preconditions.checkNotNull(request);
          Preconditions.checkNotNull(callbacks);
          AuthApi api = service.api;
          // Built from zzb() and fields g and h of zza(), the same sources as the enrollment
          // finalize request minus the zzc() value.
          zzmu finalizeRequest = zzmu.zza(request.zzb(), request.zza().g, request.zza().h);
          CallbacksHandler handler = new CallbacksHandler(callbacks, AuthServiceImpl.LOGGER);
          Preconditions.checkNotNull(finalizeRequest);
          Preconditions.checkNotNull(handler);
          AuthBackend backend = api.backend;
          // Unlike the start callbacks, SignInFinalizeCallback receives the api as well as the
          // handler.
          SignInFinalizeCallback finalizeCallback = new SignInFinalizeCallback(api, handler);
          Preconditions.checkNotNull(finalizeRequest);
          Preconditions.checkNotNull(finalizeCallback);
          EndpointResolver endpoints = backend.endpoints;
          // Sends the finalize request to the sign-in finalize endpoint, with zzmt.class as the
          // response type.
          ColorUtils.sendJsonRequest(
              endpoints.resolve("/mfaSignIn:finalize", backend.config),
              finalizeRequest,
              finalizeCallback,
              zzmt.class,
              endpoints.transport);
          break;
        }
      // Builds a withdraw request from the incoming fields and passes it to backend.submit rather
      // than sendJsonRequest.
      case 135:
        {
          zzmc request = zzd.zza(data, zzmc.CREATOR);
          PhoneAuthCallbacks callbacks = getCallbacks(data.readStrongBinder());
          AuthServiceImpl service = (AuthServiceImpl) this;
          Preconditions.checkNotNull(request);
          // The arguments are taken in the order zzc(), zza(), zzb(), which differs from the
          // accessor order.
          zznd withdrawRequest = zznd.zza(request.zzc(), request.zza(), request.zzb());
          AuthApi api = service.api;
          CallbacksHandler handler = new CallbacksHandler(callbacks, AuthServiceImpl.LOGGER);
          Preconditions.checkNotNull(withdrawRequest);
          Preconditions.checkNotNull(handler);
          // WithdrawCallback reports the backend outcome through the handler.
          api.backend.submit(withdrawRequest, new WithdrawCallback(handler));
          break;
        }
      // Returns without writing to reply, signalling that the code was not handled here.
      default:
        return false;
    }
    // Reached by every handled case, including the early breaks in codes 130 and 133 that only add
    // a listener. The reply carries no result data, because results travel through the callbacks.
    reply.writeNoException();
    return true;
  }

  /** Resolves the callbacks binder to a local instance or a remote proxy. */
  private static PhoneAuthCallbacks getCallbacks(IBinder binder) {
    // A null binder yields null callbacks. Only code 16 and codes 130 to 134 check callbacks for
    // null before use.
    if (binder == null) {
      return null;
    }
    // A binder that lives in this process returns its local object here, so no proxy is built for
    // it.
    IInterface local =
        binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
    // A local object that does not implement PhoneAuthCallbacks is treated like a remote binder
    // and wrapped in a proxy.
    return local instanceof PhoneAuthCallbacks
        ? (PhoneAuthCallbacks) local
        : new PhoneAuthCallbacksProxy(binder);
  }
}
