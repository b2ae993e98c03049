/*
 * Turns each authentication operation of the service stub into a call on one authentication REST
 * client, wrapping the caller's PhoneAuthCallbacks in a CallbackDelegate that shares a single
 * logger. The constructor builds the REST client and a VersionChecker and bundles them in an
 * AccountRequests object, which every operation goes through. Some operations call a named client
 * method, some post straight to an endpoint path through ColorUtils.postRequest, and many pass an
 * id token and an operation-specific callback to AccountRequests.withIdToken. Phone verification
 * code requests also go through a PendingVerificationStore keyed by session info, so a repeat
 * request for a session can join the pending one. Deprecated overloads only wrap their arguments
 * in a request object and forward to the matching request-based method. Methods return nothing:
 * results reach the caller through the callbacks, while failed argument checks throw at once.
 */
package app.auth.fallback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.ColorUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.logging.Logger;
import com.google.android.gms.internal.firebase_auth_api.zzjs;
import com.google.android.gms.internal.firebase_auth_api.zzju;
import com.google.android.gms.internal.firebase_auth_api.zzjw;
import com.google.android.gms.internal.firebase_auth_api.zzjy;
import com.google.android.gms.internal.firebase_auth_api.zzka;
import com.google.android.gms.internal.firebase_auth_api.zzkc;
import com.google.android.gms.internal.firebase_auth_api.zzke;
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
import com.google.android.gms.internal.firebase_auth_api.zzlw;
import com.google.android.gms.internal.firebase_auth_api.zzly;
import com.google.android.gms.internal.firebase_auth_api.zzma;
import com.google.android.gms.internal.firebase_auth_api.zzmk;
import com.google.android.gms.internal.firebase_auth_api.zzml;
import com.google.android.gms.internal.firebase_auth_api.zzmm;
import com.google.android.gms.internal.firebase_auth_api.zzmq;
import com.google.android.gms.internal.firebase_auth_api.zzmv;
import com.google.android.gms.internal.firebase_auth_api.zznd;
import com.google.android.gms.internal.firebase_auth_api.zzns;
import com.google.android.gms.internal.firebase_auth_api.zznt;
import com.google.android.gms.internal.firebase_auth_api.zznv;
import com.google.android.gms.internal.firebase_auth_api.zzny;
import com.google.android.gms.internal.firebase_auth_api.zzoa;
import com.google.android.gms.internal.firebase_auth_api.zzoi;
import com.google.android.gms.internal.firebase_auth_api.zzoj;
import com.google.android.gms.internal.firebase_auth_api.zzom;
import com.google.android.gms.internal.firebase_auth_api.zzon;
import com.google.android.gms.internal.firebase_auth_api.zzoo;
import com.google.android.gms.internal.firebase_auth_api.zzoq;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.UserProfileChangeRequest;

/**
 * Fallback implementation of {@link FirebaseAuthServiceStub}.
 */
public final class FallbackAuthImpl extends FirebaseAuthServiceStub {
    /**
     * Shared by every CallbackDelegate this class creates and by shouldAppendAppHash, so all
     * fallback log lines carry the same tag and prefix.
     */
    public static final Logger LOG = new Logger("FirebaseAuth", "FirebaseAuthFallback:");
    /**
     * Holds the REST client and version checker built in the constructor; every operation reaches
     * the network through it, either via its restClient field or via its withIdToken and
     * signInWithEmailCredential helpers.
     */
    public final AccountRequests accountRequests;
    /**
     * Tracks phone verification requests by session info across calls; only the
     * sendVerificationCode overload taking a zzla request reads or writes it.
     */
    public final PendingVerificationStore verificationStore;

    /**
     * Builds the objects in dependency order: the SDK name string feeds the formatter, the
     * formatter is shared by the REST client and the version checker, and both must exist before
     * AccountRequests is built.
     */
    public FallbackAuthImpl(Context applicationContext, String apiKey) {
        Preconditions.checkNotNull(applicationContext);
        String sdkName = SdkNameFormatter.format("firebase-auth-compat");
        SdkNameFormatter sdkNameFormatter = new SdkNameFormatter(sdkName);
        // checkNotEmpty returns the key it validated, so a null or empty key throws here before
        // the client is created.
        AuthRestClient authRestClient = new AuthRestClient(applicationContext, Preconditions.checkNotEmpty(apiKey), sdkNameFormatter);
        VersionChecker versionChecker = new VersionChecker(ClientFactoryImpl.INSTANCE, sdkNameFormatter);
        accountRequests = new AccountRequests(authRestClient, versionChecker);
        verificationStore = new PendingVerificationStore(applicationContext);
    }

    /**
     * Sends a sign-up request carrying only the request's first value, which is not checked and
     * may be null; AnonymousSignInCallback receives the reply together with accountRequests.
     */
    @Override
    public final void signInAnonymously(zzle request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotNull(callbacks);
        String tenantId = request.zza();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotNull(delegate);
        zzoa signUpRequest = new zzoa(tenantId);
        accountRequests.restClient.signUpNewUser(signUpRequest, new AnonymousSignInCallback(accountRequests, delegate));
    }

    /**
     * Posts the email, password and optional third value straight to the /verifyPassword path
     * instead of through a named client method; the URL is built from the client's endpoint and
     * API key, the endpoint's headers are sent, and the reply is parsed as zzon before
     * VerifyPasswordCallback sees it.
     */
    @Override
    public final void setAccountInfo(zzlk request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotEmpty(request.zza());
        Preconditions.checkNotEmpty(request.zzb());
        Preconditions.checkNotNull(callbacks);
        String email = request.zza();
        String password = request.zzb();
        // Unlike the email and password, this value is never checked and may be null, as the
        // deprecated wrapper below passes.
        String token = request.zzc();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(email);
        Preconditions.checkNotEmpty(password);
        Preconditions.checkNotNull(delegate);
        zzoo passwordRequest = new zzoo(email, password, token);
        AuthRestClient client = accountRequests.restClient;
        VerifyPasswordCallback passwordCallback = new VerifyPasswordCallback(accountRequests, delegate);
        Preconditions.checkNotNull(passwordRequest);
        Preconditions.checkNotNull(passwordCallback);
        ServiceEndpoint endpoint = client.endpoint;
        ColorUtils.postRequest(endpoint.buildUrl("/verifyPassword", client.apiKey), passwordRequest, passwordCallback, zzon.class, endpoint.headers);
    }

    /**
     * Forwards to setAccountInfo with a null third value, so this path posts to /verifyPassword
     * without it.
     */
    @Override
    @Deprecated
    public final void signInWithPassword(String email, String password, PhoneAuthCallbacks callbacks) {
        setAccountInfo(new zzlk(email, password, null), callbacks);
    }

    /**
     * Requires a non-empty token and sends it through the client's exchangeToken call;
     * CreateUserCallback gets only the delegate, unlike callbacks that are also given
     * accountRequests.
     */
    @Override
    public final void createUser(zzkk request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotNull(callbacks);
        Preconditions.checkNotEmpty(request.zza());
        String token = request.zza();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(token);
        Preconditions.checkNotNull(delegate);
        zzmv tokenRequest = new zzmv(token);
        accountRequests.restClient.exchangeToken(tokenRequest, new CreateUserCallback(delegate));
    }

    /**
     * Wraps the token in a zzkk request and forwards to createUser, so it runs the same token
     * exchange.
     */
    @Override
    @Deprecated
    public final void sendPasswordReset(String token, PhoneAuthCallbacks listener) {
        createUser(new zzkk(token), listener);
    }

    /**
     * Needs a non-empty token and a non-null profile change; the token goes to withIdToken while
     * the change is carried inside UpdateProfileCallback rather than sent directly.
     */
    public final void updateProfile(zzma request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotEmpty(request.zzb());
        Preconditions.checkNotNull(request.zza());
        Preconditions.checkNotNull(callbacks);
        String token = request.zzb();
        UserProfileChangeRequest profileChange = request.zza();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(token);
        Preconditions.checkNotNull(profileChange);
        Preconditions.checkNotNull(delegate);
        accountRequests.withIdToken(token, new UpdateProfileCallback(accountRequests, profileChange, delegate));
    }

    /**
     * Same pattern as updateProfile: the new password travels inside ChangePasswordCallback while
     * the token goes to withIdToken, and both must be non-empty before anything is sent.
     */
    public final void changePassword(zzjw request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotEmpty(request.zza());
        Preconditions.checkNotEmpty(request.zzb());
        Preconditions.checkNotNull(callbacks);
        String token = request.zza();
        String newPassword = request.zzb();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(token);
        Preconditions.checkNotEmpty(newPassword);
        Preconditions.checkNotNull(delegate);
        accountRequests.withIdToken(token, new ChangePasswordCallback(accountRequests, newPassword, delegate));
    }

    /**
     * Mirrors changePassword with the new email carried in ChangeEmailCallback; an empty token or
     * email throws before any call.
     */
    public final void changeEmail(zzju request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotEmpty(request.zza());
        Preconditions.checkNotEmpty(request.zzb());
        Preconditions.checkNotNull(callbacks);
        String token = request.zza();
        String newEmail = request.zzb();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(token);
        Preconditions.checkNotEmpty(newEmail);
        Preconditions.checkNotNull(delegate);
        accountRequests.withIdToken(token, new ChangeEmailCallback(accountRequests, newEmail, delegate));
    }

    /**
     * Packs the id token and credential into a zzkq request and forwards to getAccountInfo, so
     * both must pass its checks.
     */
    @Override
    @Deprecated
    public final void sendEmailVerification(String idToken, zzoi credential, PhoneAuthCallbacks callbacks) {
        getAccountInfo(new zzkq(idToken, credential), callbacks);
    }

    /**
     * The zzoi value must be non-null and is carried in AccountInfoCallback, while the non-empty
     * token goes to withIdToken.
     */
    @Override
    public final void getAccountInfo(zzkq request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotEmpty(request.zza());
        Preconditions.checkNotNull(request.zzb());
        Preconditions.checkNotNull(callbacks);
        String token = request.zza();
        zzoi assertion = request.zzb();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(token);
        Preconditions.checkNotNull(assertion);
        Preconditions.checkNotNull(delegate);
        accountRequests.withIdToken(token, new AccountInfoCallback(accountRequests, assertion, delegate));
    }

    /**
     * All three strings must be non-empty. The email and password travel in ReauthenticateCallback
     * and the token in withIdToken, so an empty password throws synchronously rather than reaching
     * the callbacks.
     */
    @Override
    public final void deleteAccount(zzko request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotEmpty(request.zza());
        Preconditions.checkNotEmpty(request.zzb());
        Preconditions.checkNotEmpty(request.zzc());
        Preconditions.checkNotNull(callbacks);
        String email = request.zza();
        String password = request.zzb();
        String token = request.zzc();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(email);
        Preconditions.checkNotEmpty(password);
        Preconditions.checkNotEmpty(token);
        Preconditions.checkNotNull(delegate);
        accountRequests.withIdToken(token, new ReauthenticateCallback(accountRequests, email, password, delegate));
    }

    /**
     * Forwards to the deleteAccount overload taking zzko, which feeds ReauthenticateCallback.
     */
    @Override
    @Deprecated
    public final void reauthenticate(String email, String password, String idToken, PhoneAuthCallbacks callbacks) {
        deleteAccount(new zzko(email, password, idToken), callbacks);
    }

    /**
     * This overload builds an account update instead of using withIdToken: the token and the
     * second request value are set on a zzny object and sent through updateAccount. Only the token
     * is checked, so the second value may be null and is set as is.
     */
    public final void deleteAccount(zzjs request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotEmpty(request.zza());
        Preconditions.checkNotNull(callbacks);
        String userIdToken = request.zza();
        String claims = request.zzb();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(userIdToken);
        Preconditions.checkNotNull(delegate);
        zzny accountUpdate = new zzny();
        accountUpdate.zzh(userIdToken);
        accountUpdate.zzi(claims);
        accountRequests.restClient.updateAccount(accountUpdate, new DeleteAccountCallback(delegate));
    }

    /**
     * Forwards to the zzlm overload of updateProfile, which routes the credential to one of two
     * email sign-in paths.
     */
    @Override
    @Deprecated
    public final void signInWithEmail(EmailAuthCredential credential, PhoneAuthCallbacks callbacks) {
        updateProfile(new zzlm(credential), callbacks);
    }

    /**
     * Chooses between two paths on credential.k. When it is true, credential.j is used as the
     * token for withIdToken with EmailLinkSignInCallback; otherwise the credential is wrapped in a
     * zzmq with a null second argument and passed to signInWithEmailCredential with the bare
     * delegate.
     */
    @Override
    public final void updateProfile(zzlm request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotNull(request.zza());
        Preconditions.checkNotNull(callbacks);
        EmailAuthCredential credential = request.zza();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotNull(credential);
        Preconditions.checkNotNull(delegate);
        if (credential.k) {
            accountRequests.withIdToken(credential.j, new EmailLinkSignInCallback(accountRequests, credential, delegate));
        } else {
            accountRequests.signInWithEmailCredential(new zzmq(credential, null), delegate);
        }
    }

    /**
     * Sends only the non-empty token to withIdToken; RecaptchaParamsCallback receives
     * accountRequests and the delegate.
     */
    public final void getRecaptchaParams(zzlw request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotEmpty(request.zza());
        Preconditions.checkNotNull(callbacks);
        String token = request.zza();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(token);
        Preconditions.checkNotNull(delegate);
        accountRequests.withIdToken(token, new RecaptchaParamsCallback(accountRequests, delegate));
    }

    /**
     * The phone credential is converted to a zzoq with ColorUtils.convertCredential before
     * withIdToken is called, and the converted request travels in LinkPhoneCredentialCallback.
     * Callbacks are checked before the request here, which only changes which null is reported
     * first.
     */
    @Override
    public final void linkWithEmail(zzks request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(callbacks);
        Preconditions.checkNotNull(request);
        PhoneAuthCredential credential = Preconditions.checkNotNull(request.zzb());
        String token = Preconditions.checkNotEmpty(request.zza());
        zzoq phoneRequest = ColorUtils.convertCredential(credential);
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(token);
        Preconditions.checkNotNull(phoneRequest);
        Preconditions.checkNotNull(delegate);
        accountRequests.withIdToken(token, new LinkPhoneCredentialCallback(accountRequests, phoneRequest, delegate));
    }

    /**
     * Forwards to linkWithEmail, which converts the phone credential and routes it through
     * withIdToken.
     */
    @Override
    @Deprecated
    public final void linkWithPhoneCredential(String idToken, PhoneAuthCredential credential, PhoneAuthCallbacks callbacks) {
        linkWithEmail(new zzks(idToken, credential), callbacks);
    }

    /**
     * Converts the phone credential and sends it straight to verifyPhoneNumber without an id
     * token; PhoneSignInCallback handles the reply with accountRequests.
     */
    @Override
    public final void getProjectConfig(zzlo request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(callbacks);
        Preconditions.checkNotNull(request);
        PhoneAuthCredential credential = Preconditions.checkNotNull(request.zza());
        zzoq phoneRequest = ColorUtils.convertCredential(credential);
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotNull(phoneRequest);
        Preconditions.checkNotNull(delegate);
        accountRequests.restClient.verifyPhoneNumber(phoneRequest, new PhoneSignInCallback(accountRequests, delegate));
    }

    /**
     * Wraps the credential with a null second value and forwards to getProjectConfig, which sends
     * it to verifyPhoneNumber.
     */
    @Override
    @Deprecated
    public final void signInWithPhoneCredential(PhoneAuthCredential credential, PhoneAuthCallbacks callbacks) {
        getProjectConfig(new zzlo(credential, null), callbacks);
    }

    /**
     * When the version checker reports enabled, zzc(true) is called on the caller's own credential
     * object before sending, so that change stays on the object after the call; otherwise the
     * credential goes to verifyAssertion unchanged.
     */
    @Override
    public final void signInWithCredential(zzlg request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotNull(request.zza());
        Preconditions.checkNotNull(callbacks);
        zzoi credential = request.zza();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotNull(credential);
        Preconditions.checkNotNull(delegate);
        if (accountRequests.versionChecker.isEnabled()) {
            credential.zzc(true);
        }
        accountRequests.restClient.verifyAssertion(credential, new SignInWithCredentialCallback(accountRequests, delegate));
    }

    /**
     * Forwards to signInWithCredential, so the same version-dependent change applies.
     */
    @Override
    @Deprecated
    public final void verifyPhoneCode(zzoi request, PhoneAuthCallbacks callbacks) {
        signInWithCredential(new zzlg(request), callbacks);
    }

    /**
     * The first two values must be non-empty and the third may be null; all three are sent as a
     * zzns through sendCodeRequest, the same request shape sendPasswordResetEmail uses with a null
     * second value.
     */
    public final void sendVerificationCode(zzka request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotEmpty(request.zza());
        Preconditions.checkNotEmpty(request.zzb());
        Preconditions.checkNotNull(callbacks);
        String token = request.zza();
        String phoneNumber = request.zzb();
        String recaptchaToken = request.zzc();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(token);
        Preconditions.checkNotEmpty(phoneNumber);
        Preconditions.checkNotNull(delegate);
        zzns codeRequest = new zzns(token, phoneNumber, recaptchaToken);
        accountRequests.restClient.sendCodeRequest(codeRequest, new SendVerificationCodeCallback(delegate));
    }

    /**
     * Reuses or replaces a pending verification for the same session info. If the session is
     * already stored and zzd() is false, the new delegate is attached to the stored entry and
     * nothing is sent; if zzd() is true, the stored entry is removed and a fresh request follows.
     * A session not in the store always goes on to send.
     */
    public final void sendVerificationCode(zzla request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(callbacks);
        Preconditions.checkNotNull(request);
        zznt verificationRequest = Preconditions.checkNotNull(request.zza());
        String sessionInfo = verificationRequest.zzb();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        if (verificationStore.contains(sessionInfo)) {
            if (!verificationRequest.zzd()) {
                verificationStore.attachCallback(delegate, sessionInfo);
                return;
            } else {
                verificationStore.remove(sessionInfo);
            }
        }

        // Example: a duration of 120 with a true zzf() value attaches a zzmk carrying the store's
        // app hash; a duration of 0, or a false zzf() value, sends the request without it.
        long durationSeconds = verificationRequest.zzc();
        boolean isUserSignedIn = verificationRequest.zzf();
        if (shouldAppendAppHash(durationSeconds, isUserSignedIn)) {
            verificationRequest.zza(new zzmk(verificationStore.getAppHash()));
        }

        // The store entry is added before the network post, so a second call for the same session
        // that arrives while this one is in flight finds it and joins it.
        verificationStore.add(sessionInfo, delegate, durationSeconds, isUserSignedIn);
        // SmsCodeRequestCallback holds the store and session info, and it is wrapped in
        // PhoneVerificationCodeCallback, which is the callback postRequest calls back.
        SmsCodeRequestCallback smsCallback = new SmsCodeRequestCallback(verificationStore, delegate, sessionInfo);
        Preconditions.checkNotEmpty(verificationRequest.zzb());
        Preconditions.checkNotNull(smsCallback);
        AuthRestClient client = accountRequests.restClient;
        PhoneVerificationCodeCallback codeCallback = new PhoneVerificationCodeCallback(smsCallback);
        Preconditions.checkNotNull(verificationRequest);
        Preconditions.checkNotNull(codeCallback);
        // A non-empty zze() value is written to the client's shared settings, so it stays set for
        // later requests through the same client; a null or empty value leaves the previous
        // setting in place.
        if (!TextUtils.isEmpty(verificationRequest.zze())) {
            client.getSettings().verificationParameter = verificationRequest.zze();
        }
        ServiceEndpoint endpoint = client.endpoint;
        // The reply from /sendVerificationCode is parsed as zznv.
        ColorUtils.postRequest(endpoint.buildUrl("/sendVerificationCode", client.apiKey), verificationRequest, codeCallback, zznv.class, endpoint.headers);
    }

    /**
     * The first two values must be non-empty; they go into a zzoa with a null third slot and the
     * optional recaptcha value, which is sent through signUpNewUser. The anonymous path builds a
     * zzoa from a single value instead.
     */
    public final void sendSignInEmailLink(zzkc request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotEmpty(request.zza());
        Preconditions.checkNotEmpty(request.zzb());
        Preconditions.checkNotNull(callbacks);
        String tenantId = request.zza();
        String email = request.zzb();
        String recaptchaToken = request.zzc();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(tenantId);
        Preconditions.checkNotEmpty(email);
        Preconditions.checkNotNull(delegate);
        zzoa signUpRequest = new zzoa(tenantId, email, null, recaptchaToken);
        accountRequests.restClient.signUpNewUser(signUpRequest, new EmailLinkSignUpCallback(accountRequests, delegate));
    }

    /**
     * A null settings argument is replaced by a default ActionCodeSettings. Either way o is set to
     * 1 on that object, which also changes a settings object the caller passed in, and
     * sendSignInLinkRequest then reads the value back.
     */
    @Deprecated
    public final void sendSignInLinkToEmail(String email, @Nullable ActionCodeSettings authSettings, PhoneAuthCallbacks callbacks) {
        if (authSettings == null) {
            authSettings = new ActionCodeSettings(new ActionCodeSettings.a(null));
        }
        authSettings.o = 1;
        sendSignInLinkRequest(new zzky(email, authSettings, null), callbacks);
    }

    /**
     * Settings must be non-null, because they are read without a check to get o for the zznd
     * constructor; the deprecated wrapper always supplies them. Email, settings and the optional
     * recaptcha value are then set on the request before sendActionCode.
     */
    public final void sendSignInLinkRequest(@NonNull zzky request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotEmpty(request.zza());
        Preconditions.checkNotNull(callbacks);
        String email = request.zza();
        ActionCodeSettings authSettings = request.zzb();
        String recaptchaToken = request.zzc();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(email);
        Preconditions.checkNotNull(delegate);
        zznd actionCodeRequest = new zznd(authSettings.o);
        // zza is called twice, with a string and then with a settings object, so Java picks a
        // different overload by argument type.
        actionCodeRequest.zza(email);
        actionCodeRequest.zza(authSettings);
        actionCodeRequest.zzc(recaptchaToken);
        accountRequests.restClient.sendActionCode(actionCodeRequest, new SignInLinkCallback(delegate));
    }


    /**
     * Posts the first and second request values as a zzoj straight to /verifyCustomToken; only the
     * first must be non-empty, and the reply is parsed as zzom before VerifyCustomTokenCallback
     * sees it.
     */
    public final void verifyCustomToken(zzli request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotEmpty(request.zza());
        Preconditions.checkNotNull(callbacks);
        zzoj tokenRequest = new zzoj(request.zza(), request.zzb());
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotNull(tokenRequest);
        Preconditions.checkNotNull(delegate);
        AuthRestClient client = accountRequests.restClient;
        VerifyCustomTokenCallback tokenCallback = new VerifyCustomTokenCallback(accountRequests, delegate);
        Preconditions.checkNotNull(tokenRequest);
        Preconditions.checkNotNull(tokenCallback);
        ServiceEndpoint endpoint = client.endpoint;
        ColorUtils.postRequest(endpoint.buildUrl("/verifyCustomToken", client.apiKey), tokenRequest, tokenCallback, zzom.class, endpoint.headers);
    }

    /**
     * Posts the non-empty identifier and optional second value to /createAuthUri and parses the
     * reply as zzml; CreateAuthUriCallback gets only the delegate.
     */
    public final void createAuthUri(zzkm request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotEmpty(request.zza());
        String identifier = request.zza();
        String continueUri = request.zzb();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(identifier);
        Preconditions.checkNotNull(delegate);
        zzmm authUriRequest = new zzmm(identifier, continueUri);
        AuthRestClient client = accountRequests.restClient;
        CreateAuthUriCallback authUriCallback = new CreateAuthUriCallback(delegate);
        Preconditions.checkNotNull(authUriRequest);
        Preconditions.checkNotNull(authUriCallback);
        ServiceEndpoint endpoint = client.endpoint;
        ColorUtils.postRequest(endpoint.buildUrl("/createAuthUri", client.apiKey), authUriRequest, authUriCallback, zzml.class, endpoint.headers);
    }

    /**
     * Forwards to signInAnonymously with a null value, so it sends the same sign-up request as an
     * anonymous sign-in.
     */
    @Override
    @Deprecated
    public final void fetchAuthProviders(PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(callbacks);
        signInAnonymously(new zzle(null), callbacks);
    }

    /**
     * Makes no network call. It records on the client's shared settings whether the request's
     * value is non-empty, then completes the callback at once with a null result: null or empty
     * sets hasTenantId to false, and any other string sets it to true.
     */
    public final void setRecaptchaEnabled(zzlc request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotNull(callbacks);
        String tenantId = request.zza();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotNull(delegate);
        AuthRestClient client = accountRequests.restClient;
        RecaptchaEnabledCallback enabledCallback = new RecaptchaEnabledCallback(delegate);
        Preconditions.checkNotNull(enabledCallback);
        ClientSettings settings = client.getSettings();
        settings.hasTenantId = !TextUtils.isEmpty(tenantId);
        enabledCallback.zza((Object) null);
    }

    /**
     * Sends the non-empty token to withIdToken; VerifyAssertionCallback receives accountRequests
     * and the delegate.
     */
    public final void verifyAssertion(zzku request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotEmpty(request.zza());
        Preconditions.checkNotNull(callbacks);
        String token = request.zza();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(token);
        Preconditions.checkNotNull(delegate);
        accountRequests.withIdToken(token, new VerifyAssertionCallback(accountRequests, delegate));
    }

    /**
     * Reuses the zzns shape from sendVerificationCode with the email first and a null second
     * value; it is sent through sendCodeRequest and handled by PasswordResetEmailCallback.
     */
    public final void sendPasswordResetEmail(zzjy request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotEmpty(request.zza());
        Preconditions.checkNotNull(callbacks);
        String email = request.zza();
        String recaptchaToken = request.zzb();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(email);
        Preconditions.checkNotNull(delegate);
        zzns codeRequest = new zzns(email, null, recaptchaToken);
        accountRequests.restClient.sendCodeRequest(codeRequest, new PasswordResetEmailCallback(delegate));
    }

    /**
     * Unlike sendSignInLinkRequest, the settings here are optional and attached only when
     * non-null. The constructor argument is fixed at 4 rather than read from the settings, and the
     * email is set with zzb rather than zza.
     */
    public final void sendPasswordResetLink(@NonNull zzkw request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotEmpty(request.zza());
        Preconditions.checkNotNull(callbacks);
        String email = request.zza();
        ActionCodeSettings authSettings = request.zzb();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(email);
        Preconditions.checkNotNull(delegate);
        zznd actionCodeRequest = new zznd(4);
        actionCodeRequest.zzb(email);
        if (authSettings != null) {
            actionCodeRequest.zza(authSettings);
        }
        Preconditions.checkNotNull(actionCodeRequest);
        Preconditions.checkNotNull(delegate);
        accountRequests.restClient.sendActionCode(actionCodeRequest, new PasswordResetLinkCallback(delegate));
    }

    /**
     * Sends the non-empty token to withIdToken; GetUserInfoCallback receives accountRequests and
     * the delegate.
     */
    public final void getUserInfo(zzke request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotEmpty(request.zza());
        Preconditions.checkNotNull(callbacks);
        String token = request.zza();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(token);
        Preconditions.checkNotNull(delegate);
        accountRequests.withIdToken(token, new GetUserInfoCallback(accountRequests, delegate));
    }

    /**
     * Both values must be non-empty. The provider value travels in UnlinkProviderCallback while
     * the token, taken here from the second request value, goes to withIdToken.
     */
    public final void unlinkProvider(zzly request, PhoneAuthCallbacks callbacks) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotEmpty(request.zza());
        Preconditions.checkNotEmpty(request.zzb());
        Preconditions.checkNotNull(callbacks);
        String providerId = request.zza();
        String token = request.zzb();
        CallbackDelegate delegate = new CallbackDelegate(callbacks, LOG);
        Preconditions.checkNotEmpty(providerId);
        Preconditions.checkNotEmpty(token);
        Preconditions.checkNotNull(delegate);
        accountRequests.withIdToken(token, new UnlinkProviderCallback(accountRequests, providerId, delegate));
    }

    /**
     * Returns true only for a positive duration together with a true flag, and logs a warning on
     * every false result. Example: (60, true) gives true, while (0, true), (-5, true) and (60,
     * false) each log and give false.
     */
    public static boolean shouldAppendAppHash(long durationSeconds, boolean isUserSignedIn) {
        if (durationSeconds <= 0L || !isUserSignedIn) {
            LOG.w("App hash will not be appended to the request.");
            return false;
        }
        return true;
    }
}
