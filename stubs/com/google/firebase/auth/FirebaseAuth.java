// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth (not on Maven Central). It signs in
// with the Google credentials that the Google sign-in stand-in issues (ID token = its prefix + the e-mail)
// and fails for any other.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String token = credential instanceof GoogleAuthProvider.GoogleAuthCredential
                ? ((GoogleAuthProvider.GoogleAuthCredential) credential).idToken : null;
        if (token == null || !token.startsWith(SignInHubActivity.ID_TOKEN_PREFIX)) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed or has expired."));
        }
        String email = token.substring(SignInHubActivity.ID_TOKEN_PREFIX.length());
        final FirebaseUser user = new FirebaseUser(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString(), email);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }


}
