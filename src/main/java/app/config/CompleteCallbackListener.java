/*
 * Runs a no-argument callback once a Boolean task has completed successfully; a failed task runs
 * nothing.
 */
package app.config;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CompleteCallbackListener<TResult> implements OnCompleteListener<Boolean>  {
    public final kotlin.jvm.functions.Function0 callback;

    @Override
    public final void onComplete(@NotNull Task<Boolean> task) {
        if(task == null) {
            Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        } else {
            // Only the task's success is checked, so a successful task whose result is false still
            // runs the callback.
            if(task.isSuccessful()) {
                this.callback.invoke();
            }

        }
    }

    public CompleteCallbackListener(kotlin.jvm.functions.Function0 callback) {
        this.callback = callback;
    }
}
