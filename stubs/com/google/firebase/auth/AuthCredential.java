// Stand-in for Firebase Auth's com.google.firebase.auth.AuthCredential (not on Maven Central).
package com.google.firebase.auth;

public abstract class AuthCredential {
    public abstract String getProvider();
}
