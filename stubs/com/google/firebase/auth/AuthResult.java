/*
 * Stand-in for Firebase Auth's AuthResult (firebase-auth is not served): the result a sign-in
 * task completes with; the signed-in user is FirebaseAuth.getCurrentUser().
 */
package com.google.firebase.auth;

public final class AuthResult {
    AuthResult() {
    }
}
