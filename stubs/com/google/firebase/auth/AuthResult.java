// Stand-in for Firebase Auth's com.google.firebase.auth.AuthResult (not on Maven Central).
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
