/*
 * Forwards every response, success or failure alike, to the receiver's callback on the Android
 * main thread, so only the response itself tells the two outcomes apart.
 */
package app.account.tasks;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import app.net.masked.MaskedResponse;
import net.callback.ResponseCallback;
import net.callback.ResponseListener;
import unnamed.CallbackRunnable;

public final class MainThreadListener implements ResponseListener, ResponseCallback {
    public final HttpRequestLambda receiver;

    public MainThreadListener(HttpRequestLambda receiver) {
        this.receiver = receiver;
    }

    public void onSuccess(@NotNull MaskedResponse response) {
        this.dispatchOnMain(response);
    }

    public void onFailure(@NotNull MaskedResponse response) {
        this.dispatchOnMain(response);
    }

    public final void dispatchOnMain(@NotNull MaskedResponse response) {
        Looper mainLooper = Looper.getMainLooper();
        // Already on the main thread, so the callback is called directly; a null callback drops
        // the response.
        if (Intrinsics.areEqual(Looper.myLooper(), mainLooper)) {
            Function1 callback = this.receiver.getCallback();
            if (callback != null) {
                callback.invoke(response);
            }
        } else {
            Handler handler = new Handler(mainLooper);
            // Off the main thread, the response is posted to a new Handler on the main looper, so
            // delivery is asynchronous.
            handler.post(new CallbackRunnable(5, this, response));
        }
    }
}
