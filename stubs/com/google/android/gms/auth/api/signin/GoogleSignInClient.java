// Stand-in for Google Play Services Auth's com.google.android.gms.auth.api.signin.GoogleSignInClient (AAR
// only): its sign-in intent opens the stand-in account picker (internal.SignInHubActivity).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(context, SignInHubActivity.class);
        intent.putExtra(SignInHubActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
        intent.putExtra(SignInHubActivity.EXTRA_REQUEST_EMAIL, options.requestEmail);
        return intent;
    }
}
