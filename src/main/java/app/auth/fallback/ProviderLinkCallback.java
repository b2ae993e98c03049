/*
 * Continues a provider link after a user lookup. It takes the first user returned and builds a
 * zzny update that carries the token string from the stored zzni and the parent's provider id. It
 * then passes this to AccountRequests.updateAccountInfo. A failed lookup goes to the parent's
 * listener as a Status.
 */
package app.auth.fallback;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzmx;
import com.google.android.gms.internal.firebase_auth_api.zzmz;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zzny;
import app.common.ColorUtils;

import java.util.List;

public final class ProviderLinkCallback implements ResultCallback {
    public final LinkCallback2 parentCallback;
    public final zzni request;
    public final ResultCallback listener;
    public ProviderLinkCallback(LinkCallback2 parentCallback, ResultCallback listener, zzni request) {

        this.parentCallback = parentCallback;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public final void onError(@Nullable String str) {
        Status status = ColorUtils.toStatus(str);
        this.parentCallback.listener.onFailure(status);
    }

    @Override
    public final void onSuccess(Object obj) {
        zzmx response = (zzmx) obj;
        List<zzmz> users = response.zza();
        // An absent or empty list goes to listener as a string. LinkCallback2 passes itself as
        // listener, so its onError turns the string into a Status.
        if (users == null || users.isEmpty()) {
            this.listener.onError("No users.");
            return;
        }
        // Only the first user is used, and any others are ignored.
        zzmz user = users.get(0);
        zzny updateRequest = new zzny();
        updateRequest.zzb(this.request.zzc()).zzg(this.parentCallback.providerId);
        LinkCallback2 parent = this.parentCallback;
        AccountRequests.updateAccountInfo(parent.authRequest, parent.listener, this.request, user, updateRequest, this.listener);
    }
}
