/*
 * Turns the outcome of the sign-in task BackendSession starts into a Boolean for its callback:
 * true when the task succeeded, false otherwise; the AuthResult is not read.
 */
package app.backend;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class SignInListener<TResult> implements OnCompleteListener<AuthResult> {
    public final Function1 callback;

    @Override
    public final void onComplete(@NotNull Task<AuthResult> task) {
        // A null task stops here at the Kotlin null-parameter check, before the callback runs.
        if (task == null) {
            Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        if (task.isSuccessful()) {
            this.callback.invoke(true);
        } else {
            this.callback.invoke(false);
        }
    }

    public SignInListener(Function1 callback) {
        this.callback = callback;

    }
}
