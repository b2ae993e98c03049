/*
 * Forwards errors and successes from one ResultCallback to the wrapped delegate.
 */
package app.auth.fallback;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth_api.zzni;

public final class CallbackWrapper  implements ResultCallback {
    public final ResultCallback delegate;

    public CallbackWrapper(ResultCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onError(@Nullable String str) {
        this.delegate.onError(str);
    }

    @Override
    public final void onSuccess(Object obj) {
        // The cast throws ClassCastException if the success value is not a zzni, and then the
        // delegate is never called.
        zzni tokenResult = (zzni) obj;
        this.delegate.onSuccess(tokenResult);
    }
}
