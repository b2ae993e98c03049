package app.config;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import m1.n.b.g;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the callback only when the task succeeded; failed or cancelled tasks are ignored without
 * any notice.
 */
public final class CompleteCallbackListener<TResult> implements OnCompleteListener<Boolean>  {
    public final m1.n.a.a callback;

    @Override
    public final void onComplete(@NotNull Task<Boolean> task) {
        // A null task never reaches the callback; throw null raises NullPointerException.
        if(task == null) {
            g.i("it");
            throw null;
        } else {
            if(task.isSuccessful()) {
                this.callback.invoke();
            }

        }
    }

    public CompleteCallbackListener(m1.n.a.a callback) {
        this.callback = callback;
    }
}
