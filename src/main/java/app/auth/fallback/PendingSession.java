/*
 * Mutable state of one phone verification session, read and updated by SmsCodeRequestCallback. It
 * holds the callbacks to notify, whether a code was sent, the verification id, and the timeout and
 * resend settings that decide the step after sending.
 */
package app.auth.fallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

/** State of a pending phone verification session. */
public final class PendingSession {
  public boolean cancelled = false;
  public boolean codeSent = false;
  public final List<CallbackDelegate> callbacks;
  public final boolean resendEnabled;
  public final long timeoutMillis;
  public String phoneNumber;
  public ScheduledFuture<?> timeoutTask;
  public String verificationId;
  public boolean verified = false;

  public PendingSession(long timeoutMillis, boolean resendEnabled) {
    this.timeoutMillis = timeoutMillis;
    this.resendEnabled = resendEnabled;
    this.callbacks = new ArrayList<>();
  }
}
