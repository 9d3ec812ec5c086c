/*
 * Feeds the messaging service two data pushes through onStartCommand, alike but for the lang
 * extra, and reads Robolectric's notification shadow after each: the KR push must post nothing,
 * and the EN push exactly one notification carrying its title extra.
 */
package zennodex.mobile.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.config.GameConfig;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push: shown when it is in the device's language (here English), also when it starts the game's process. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Only lang differs between the two calls; the title extra is what the last assertion expects
     * to read back.
     */
    private static Intent push(String lang) {
        return new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("title", "Event").putExtra("message", "A new event starts").putExtra("lang", lang);
    }

    @Test
    public void aPushInTheDevicesLanguageIsShownOthersAreDropped() {
        // The locale is static, so it is reset here and no value left by another test in the same
        // JVM reaches this one.
        GameConfig.locale = null;   // the push started the process: the game has not run
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
        service.onStartCommand(push("KR"), 0, 1);
        assertEquals(0, notifications.size());
        // The shadow counts every notification posted so far, so a size of one after both pushes
        // means the KR push posted none and the EN push one.
        service.onStartCommand(push("EN"), 0, 2);
        assertEquals(1, notifications.size());
        assertEquals("Event", shadowOf(notifications.getAllNotifications().get(0)).getContentTitle());
    }
}
