package app.auth.fallback;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Remote call that runs a ReauthPhoneCredentialTask against the service.
 */
public final class ReauthPhoneTask implements RemoteCall{
    public final ReauthPhoneCredentialTask task;
    public ReauthPhoneTask(ReauthPhoneCredentialTask task) {
        this.task = task; // Assign the task parameter to the task field
    }
    @Override
    public final void accept(Object obj, Object obj2) {

        ApiClient client = (ApiClient) obj; // Cast the object to ApiClient
         ReauthPhoneCredentialTask operation = this.task; // Retrieve the task from the field
         TaskCompletionSource source = (TaskCompletionSource) obj2; // Cast the object to TaskCompletionSource
        // Binds the completion listener to this source before the service call, so the result has
        // somewhere to land.
        operation.completionListener = new CompletionListener<>(operation, source);
        // The legacy path passes only request.zza() instead of the whole request.
        if (operation.useLegacyCall) {
            ((AuthImpl) client).getService().reauthenticateWithPhoneCredential(operation.request.zza(), operation.serviceCallback);
        } else {
            ((AuthImpl) client).getService().reauthenticateWithPhoneCredentialWithData(operation.request, operation.serviceCallback);
        }
    }
}
