/*
 * Stand-in for Firebase Auth (firebase-auth is not served; sign-in services are not rebuilt):
 * anonymous sign-in only. signInAnonymously() makes one user with a random uid for this process
 * and hands it back through a completed play-services Task; later calls return the same user.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Null until signInAnonymously() has run. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            // This user is kept in memory only, so a new process gets a new uid, while Firebase
            // Auth keeps the anonymous user across restarts.
            currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        }
        return Tasks.forResult(new AuthResult());
    }
}
