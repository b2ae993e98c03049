/*
 * Acts as a task continuation. When the finished task failed with UnsupportedApiCallException, it
 * marks the operation for fallback and returns the helper's retry; otherwise it returns the
 * finished task unchanged.
 */
package app.auth.fallback;

import com.google.android.gms.common.api.UnsupportedApiCallException;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Retries an operation in fallback mode when its API call is unsupported.
 */
public final class ContinuationHelper implements Continuation {
  public final AuthHelper helper;
  public final ApiCall operation;

  public ContinuationHelper(AuthHelper helper, ApiCall operation) {
    this.helper = helper;
    this.operation = operation;
  }

  @Override
  public final Object then(Task complete) {
    AuthHelper helper;
    ApiCall call;
    if (complete.getException() instanceof UnsupportedApiCallException) {
      helper = this.helper;
      call = this.operation;
      // The cast assumes the ApiCall is a TaskOperation; any other implementation throws
      // ClassCastException here.
      TaskOperation operation = (TaskOperation) call;
      // The flag must be set before the retry, because the remote calls read useFallback to pick
      // the service method.
      operation.useFallback = true;
      return helper.retryWithFallback(operation);
    }
    return complete;
  }
}
