/*
 * Runs a ReauthEmailPasswordTask on the client. It installs a CompletionListener tied to the
 * TaskCompletionSource, then calls a service reauthentication method with the task's service
 * callback.
 */
package app.auth.fallback;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ReauthEmailCall implements RemoteCall {
    public final ReauthEmailPasswordTask task;
    public ReauthEmailCall(ReauthEmailPasswordTask task) {
        this.task = task;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        ApiClient client = (ApiClient) obj;
        ReauthEmailPasswordTask operation = this.task;
        TaskCompletionSource source = (TaskCompletionSource) obj2;
        // This is set before the service call because execute() completes the task through this
        // listener.
        operation.completionListener = new CompletionListener<>(operation, source);
        // useLegacyCall selects the older entry point, which takes the request's two fields as
        // separate arguments instead of the whole request.
        if (operation.useLegacyCall) {
            ((AuthImpl) client).getService().reauthenticateWithEmailPassword(operation.request.zza(), operation.request.zzb(), operation.serviceCallback);
        } else {
            ((AuthImpl) client).getService().reauthenticateWithEmailPasswordWithData(operation.request, operation.serviceCallback);
        }
    }
}
