// Stand-in for the Mobon ad SDK's com.mobon.sdk.ShortcutActivity (not on Maven Central), which the bundled ad
// code's home-screen shortcuts open: it opens the shortcut's "link" in the browser and closes.
package com.mobon.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class ShortcutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra("link");
        if (link != null && !link.isEmpty()) {
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            browse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(browse);
            } catch (Exception ignored) {
                // no browser
            }
        }
        finish();
    }
}
