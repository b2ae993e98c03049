package app.backend;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import m1.n.a.l;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the sign-in result into a Boolean: true on success, false on failure or cancellation.
 */
public final class SignInListener<TResult> implements OnCompleteListener<AuthResult> {
    public final l callback;

    @Override
    public final void onComplete(@NotNull Task<AuthResult> task) {
        // A null task raises NullPointerException before the callback runs.
        if (task == null) {
            m1.n.b.g.i("it");
            throw null;
        }
        if (task.isSuccessful()) {
            this.callback.invoke(true);
        } else {
            this.callback.invoke(false);
        }
    }

    public SignInListener(l callback) {
        this.callback = callback;

    }
}
