/*
 * Runs a SignInWithPhoneOperation. It installs the completion listener, then calls signInWithPhone
 * with request.zza() when isRefresh is set, or getProjectConfig with the whole request otherwise.
 */
package app.auth.fallback;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SignInWithPhoneCall implements RemoteCall {
   public final SignInWithPhoneOperation operation;

   public SignInWithPhoneCall(SignInWithPhoneOperation operation) {
      this.operation = operation;
   }

   @Override
   public final void accept(Object client, Object taskSource) {
      SignInWithPhoneOperation operation = this.operation;
      ApiClient apiClient = (ApiClient)client;
      TaskCompletionSource source = (TaskCompletionSource)taskSource;
      // The operation's execute completes the task through this listener, so it is set first.
      operation.completion = new CompletionListener<>(operation, source);
      if (operation.isRefresh) {
         ((AuthImpl)apiClient).getService().signInWithPhone(operation.request.zza(), operation.callback);
      } else {
         ((AuthImpl)apiClient).getService().getProjectConfig(operation.request, operation.callback);
      }
   }
}
