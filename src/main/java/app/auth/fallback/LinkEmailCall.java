/*
 * Runs a LinkEmailOperation. It installs the task's completion listener, then passes the
 * credential's g and h fields and previousTokens.zze() to one of two service methods, chosen by
 * isRefresh.
 */
package app.auth.fallback;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.firebase_auth_api.zzko;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.EmailAuthCredential;

public final class LinkEmailCall implements RemoteCall {
   public final LinkEmailOperation operation;

   public LinkEmailCall(LinkEmailOperation operation) {
      this.operation = operation;
   }

   @Override
   public final void accept(Object client, Object taskSource) {
      LinkEmailOperation operation = this.operation;
      ApiClient apiClient = (ApiClient)client;
      TaskCompletionSource source = (TaskCompletionSource)taskSource;
      operation.completion = new CompletionListener<>(operation, source);
      // Both branches read previousTokens, so the operation must have it set before accept runs.
      // The false branch wraps the same three values in zzko instead of passing them separately.
      if (operation.isRefresh) {
         AuthService service = ((AuthImpl)apiClient).getService();
         EmailAuthCredential credential = operation.credential;
         service.reauthenticate(credential.g, credential.h, operation.previousTokens.zze(), operation.callback);
      } else {
         EmailAuthCredential credential;
         ((AuthImpl)apiClient).getService().deleteAccount(new zzko((credential = operation.credential).g, credential.h, operation.previousTokens.zze()), operation.callback);
      }
   }
}
