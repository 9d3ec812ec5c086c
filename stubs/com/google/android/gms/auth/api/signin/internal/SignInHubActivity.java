// Stand-in for Google Play Services Auth's account picker activity
// com.google.android.gms.auth.api.signin.internal.SignInHubActivity (AAR only). It picks, without a screen,
// the account whose e-mail the system property google.signin.email gives (default player@example.com), and
// returns it to the caller at once.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_SERVER_CLIENT_ID = "signin.serverClientId";
    public static final String EXTRA_REQUEST_EMAIL = "signin.requestEmail";
    public static final String EXTRA_EMAIL = "signin.email";
    public static final String EXTRA_ID = "signin.id";
    public static final String EXTRA_ID_TOKEN = "signin.idToken";
    /** Stand-in ID tokens are this prefix and the account's e-mail; the Firebase Auth stand-in reads them. */
    public static final String ID_TOKEN_PREFIX = "stand-in-id-token:";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = System.getProperty("google.signin.email", "player@example.com");
        Intent data = new Intent();
        data.putExtra(EXTRA_ID, UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString());
        if (getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) data.putExtra(EXTRA_EMAIL, email);
        else data.putExtra(EXTRA_EMAIL, "");
        if (getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID) != null) data.putExtra(EXTRA_ID_TOKEN, ID_TOKEN_PREFIX + email);
        setResult(RESULT_OK, data);
        finish();
    }
}
