/*
 * Runs a callback for each message on the main thread's looper while holding that callback only
 * through a weak reference. Once the callback is collected, or the field is cleared as
 * BaseDelegate.release does, messages are dropped.
 */
package app.permission;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Delivers messages on the main looper to a weakly referenced callback.
 */
public final class WeakMessageHandler extends Handler {
    public WeakReference<Function1<Message, Unit>> callback;

    public WeakMessageHandler(@NotNull Function1<? super Message, Unit> block) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>((Function1<Message, Unit>) block);
    }


    @Override
    public void handleMessage(@Nullable Message msg) {
        // Both checks are needed: the field itself can be set to null, and the referent can be
        // collected independently of it.
        if (msg != null && callback != null) {
            Function1<Message, Unit> block = callback.get();
            if (block != null) {
                block.invoke(msg);
            }
        }
    }

}
