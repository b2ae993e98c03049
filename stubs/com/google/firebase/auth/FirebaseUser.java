/*
 * Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served): the signed-in user,
 * known only by its uid.
 */
package com.google.firebase.auth;

public final class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
