/*
 * Runs an anonymous sign-in remote call. It first attaches a completion listener over the task
 * source, then sends either the zzle request or, in fallback mode, a bare fetchAuthProviders call,
 * each with the operation's callbacks.
 */
package app.auth.fallback;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.AuthResult;

/** Anonymous Remote Call */
public final class AnonymousSignInCall implements RemoteCall {

  public final SignInAnonymouslyOperation operation;

  public AnonymousSignInCall (SignInAnonymouslyOperation operation) {
    this.operation = operation;
  }

  @Override
  public final void accept(Object client, Object service) {
    operation.completionListener = new CompletionListener<>(operation, (TaskCompletionSource<AuthResult>) service);
    // useFallback is set true by ContinuationHelper after the first attempt fails with
    // UnsupportedApiCallException.
    if (operation.useFallback) {
      ((AuthImpl) client).getService().fetchAuthProviders(operation.callbacks);
    } else {
      ((AuthImpl) client).getService().signInAnonymously(operation.request, operation.callbacks);
    }
  }
}
