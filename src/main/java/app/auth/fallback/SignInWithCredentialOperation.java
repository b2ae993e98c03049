/*
 * Remote call for signInWithCredential. It installs a completion listener over the task source,
 * then sends the zzlg request with the operation's callbacks. In fallback mode it instead sends
 * the zzoi that zza() extracts from that request to the deprecated verifyPhoneCode.
 */
package app.auth.fallback;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.firebase_auth_api.zzoi;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.AuthResult;

/** Anonymous Remote Call */
public final class SignInWithCredentialOperation implements RemoteCall {
  public final SignInWithCredentialRequest operation;

  public SignInWithCredentialOperation (SignInWithCredentialRequest operation) {
    this.operation = operation;
  }

  @Override
  public final void accept(Object client, Object service) {
    this.operation.completionListener = new CompletionListener<>(this.operation, (TaskCompletionSource<AuthResult>) service);

    if (operation.useFallback) {
      // useFallback is set true by ContinuationHelper after the first attempt fails with
      // UnsupportedApiCallException.
      zzoi request = this.operation.request.zza();
      ((AuthImpl) client).getService().verifyPhoneCode(request, this.operation.callbacks);
    } else {
      ((AuthImpl) client).getService().signInWithCredential(this.operation.request, this.operation.callbacks);
    }
  }
}
