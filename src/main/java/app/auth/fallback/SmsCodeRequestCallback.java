/*
 * Callback delegate for an SMS code request, bound to one session id in a
 * PendingVerificationStore. It reuses the listener and handler of the given callback. On each
 * event it looks up the session and returns quietly if it is gone. An error is logged, forwarded
 * to every session callback, and the session is then removed. A sent code is forwarded, recorded
 * on the session, and then one follow-up step is chosen from the timeout and resend settings.
 */
package app.auth.fallback;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzak;
import app.text.StringHelper;

/**
 * Propagates requested SMS code event to the user-provided callbacks and triggers a code resend
 * when resending is enabled.
 */
public final class SmsCodeRequestCallback extends CallbackDelegate {
  public final PendingVerificationStore registry;
  public final String sessionId;

  public SmsCodeRequestCallback(
      PendingVerificationStore registry, CallbackDelegate callback, String sessionId) {
    super(callback.listener, callback.handler);
    this.registry = registry;
    this.sessionId = sessionId;
  }

  @Override
  public final void onError(Status status) {
    String statusCodeString = CommonStatusCodes.getStatusCodeString(status.getStatusCode());
    String statusMessage = status.getStatusMessage();
    // The constant 39 is the 38-character prefix plus the single space separator, combined with
    // the lengths of the status code string and the message.
    PendingVerificationStore.logger.e(
        StringHelper.buildStringFour(
            StringHelper.lengthPlus(statusMessage, StringHelper.lengthPlus(statusCodeString, 39)),
            "SMS verification code request failed: ",
            statusCodeString,
            " ",
            statusMessage));

    PendingSession session = (PendingSession) registry.sessions.get(sessionId);
    if (session == null) {
      return;
    }

    for (CallbackDelegate callback : session.callbacks) {
      callback.onError(status);
    }
    // The session is removed only after every callback has been notified.
    registry.removeSession(sessionId);
  }

  @Override
  public final void onCodeSent(String verificationId) {
    PendingVerificationStore.logger.d("onCodeSent");

    PendingSession session = (PendingSession) registry.sessions.get(sessionId);
    if (session == null) {
      return;
    }

    for (CallbackDelegate callback : session.callbacks) {
      callback.onCodeSent(verificationId);
    }

    // codeSent and verificationId are updated after the callbacks have run.
    session.codeSent = true;
    session.verificationId = verificationId;

    // The checks run in order, so a timeout of zero or less wins. For example, timeoutMillis 0
    // with resend enabled still calls onTimeoutExpired. A resend is requested only when
    // resendEnabled is true and zzak.zzb(phoneNumber) returns false.
    if (session.timeoutMillis <= 0) {
      registry.onTimeoutExpired(sessionId);
    } else if (!session.resendEnabled) {
      registry.onResendDisabled(sessionId);
    } else if (!zzak.zzb(session.phoneNumber)) {
      PendingVerificationStore.requestSmsCode(registry, sessionId);
    }
  }
}
