/*
 * Holds the Firestore instance fetched once in the constructor and offers anonymous sign-in that
 * reports through a one-argument callback. signInAnonymously answers true at once when a user is
 * already signed in; otherwise it starts sign-in, and SignInListener later passes on the task's
 * outcome.
 */
package app.backend;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;



import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Firebase/Google backend session.
 */
public final class BackendSession {
    @NotNull
    public final FirebaseFirestore firestore;








    public final void signInAnonymously(final Function1 callback) {

        FirebaseAuth auth = FirebaseAuth.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(auth, "FirebaseAuth.getInstance()");
        FirebaseUser user = auth.getCurrentUser();
        // A signed-in user of any kind, anonymous or not, skips the sign-in request.
        if (user == null) {

            Task task = auth.signInAnonymously();

            Intrinsics.checkExpressionValueIsNotNull(task.addOnCompleteListener(new SignInListener(callback)), "auth.signInAnonymously()\u2026  }\n                    }");

        } else {
            Boolean result = true;
            callback.invoke(result);
        }
    }

    public BackendSession() {
        FirebaseFirestore instance = FirebaseFirestore.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "FirebaseFirestore.getInstance()");
        firestore = instance;
    }


}
