/*
 * Adapts a Task completion to an optional Kotlin Function1 of Boolean: the callback gets true if
 * the task succeeded and false if it failed or was cancelled. Tags 0 and 1 behave the same, and
 * any other tag throws a NullPointerException.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.jetbrains.annotations.NotNull;

public final class TaskResultListener<TResult> implements OnCompleteListener<Void> {
    public final Object callback;
    public final int tag;

    public TaskResultListener(int tag, Object callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public final void onComplete(@NotNull Task<Void> task) {
        switch (tag) {
            case 0:
                kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> callback = (kotlin.jvm.functions.Function1<Boolean, kotlin.Unit>) this.callback;
                // A null callback is allowed, and the result is then dropped.
                if (callback == null) return;
                callback.invoke(task.isSuccessful());
                return;
            case 1:
                kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> callback1 = (kotlin.jvm.functions.Function1<Boolean, kotlin.Unit>) this.callback;
                if (callback1 == null ) return;
                callback1.invoke(task.isSuccessful());
                return;
            default:
                throw null;
        }
    }
}
