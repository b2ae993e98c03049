package app.backend;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;
import com.google.firebase.firestore.FirebaseFirestore;

import app.auth.fallback.i2;
import app.auth.fallback.u0;
import app.auth.fallback.x;
import app.auth.fallback.y;
import j1.d.d.l.e.v;

import java.util.Objects;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Firebase/Google backend session.
 */
public final class BackendSession {
    @NotNull
    public final FirebaseFirestore firestore;








    /**
     * Reports true at once when a user is already signed in; otherwise starts an anonymous sign-in
     * and reports its outcome through SignInListener.
     */
    public final void signInAnonymously(final Function1 callback) {

        FirebaseAuth auth = FirebaseAuth.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(auth, "FirebaseAuth.getInstance()");
        FirebaseUser user = auth.f;
        if (user == null) {

            Task task = null;
            if (user != null && user.w()) {
                zzx anonymousUser = (zzx)auth.f;
                //noinspection ConstantConditions
                anonymousUser.p = false;
                task = Tasks.forResult(new zzr(anonymousUser));
            } else {
                y authHelper = auth.e;
                j1.d.d.g app = auth.a_3;

                FirebaseAuth.c authCallback = auth.new c();
                String authParam = auth.i;
                Objects.requireNonNull(authHelper);


                i2<AuthResult, v> operation = new u0(authParam);
                operation.a(app);
                operation.d(authCallback);
                // The operation gets the app and the auth callback before it is submitted.
                task = authHelper.d(operation).continueWithTask(new x(authHelper, operation));
            }

            Intrinsics.checkExpressionValueIsNotNull(task.addOnCompleteListener(new SignInListener(callback)), "auth.signInAnonymously()\u2026  }\n                    }");

        } else {
            // Already signed in, so no sign-in request is made.
            Boolean result = true;
            callback.invoke(result);
        }
    }

    /**
     * Obtains the Firestore instance named "(default)" for the default app.
     */
    public BackendSession() {
        j1.d.d.g app = j1.d.d.g.c();
        j1.d.b.c.a.X(app, "Provided FirebaseApp must not be null.");
        app.a();
        j1.d.d.s.k provider = app.d.a(j1.d.d.s.k.class);
        j1.d.b.c.a.X(provider, "Firestore component is not present.");
        FirebaseFirestore instance;
        // Reuse the cached "(default)" instance, or create and cache it
        synchronized (provider) {
            // Locking on the provider makes concurrent constructions share one cached instance
            // instead of creating two.
            instance = provider.a.get("(default)");
            if (instance == null) {
                instance = FirebaseFirestore.a(provider.c, provider.b, provider.d, "(default)", provider, provider.e);
                provider.a.put("(default)", instance);
            }
        }

        Intrinsics.checkExpressionValueIsNotNull(instance, "FirebaseFirestore.getInstance()");
        firestore = instance;
    }


}
