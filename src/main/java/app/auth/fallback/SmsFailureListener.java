/*
 * Failure listener that logs an error when the SMS retriever fails to start.
 */
package app.auth.fallback;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

/** Logs failures starting the SMS retriever. */
public final class SmsFailureListener implements OnFailureListener {
  @Override
  public final void onFailure(@NonNull Exception e) {
    // String.valueOf turns a null message into "null", so only an empty message takes the branch
    // that logs the prefix alone.
    String message = String.valueOf(e.getMessage());
    PendingVerificationStore.logger.e(
        message.length() != 0
            ? "SmsRetrieverClient failed to start: ".concat(message)
            : new String("SmsRetrieverClient failed to start: "));
  }
}
