/*
 * Turns incoming Firebase Cloud Messaging data messages into a local notification that opens
 * MainActivity. A message with a "lang" key is shown only if it matches the device language, KR
 * when Korean and EN otherwise, while one without "lang" is not filtered. On Oreo and later the
 * channel is created first, and the notification is posted only when POST_NOTIFICATIONS is
 * granted. onNewToken logs the token and calls resetToken, which has no body.
 */
package zennodex.mobile.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import app.config.GameConfig;

import zennodex.mobile.eldorado.MainActivity;
import zennodex.mobile.eldorado.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "onMessageReceived");

        // Both come from the data payload, not the notification payload, and are null when the key
        // is absent.
        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");

        String lang = remoteMessage.getData().get("lang");
        // A push can start the process before the game has set the locale (MainGLRenderer).
        GameConfig.locale = getResources().getConfiguration().locale;

        // For example, on a Korean device a message with lang "EN" is dropped here before any
        // notification is built.
        if (lang != null) {
            if (GameConfig.isKorean()) {
                if (!lang.equals("KR")) {
                    return;
                }
            } else {
                if (!lang.equals("EN")) {
                    return;
                }
            }
        }

        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        String channelId = "EL DORADO_M";

        // 준비 - 메시지 채널 (Oreo 이상 대응)
        // ------------------------------------------------------------
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs for every message; creating a channel again with the same id does not add a
            // duplicate.
            NotificationChannel channel = new NotificationChannel(channelId, "El Dorado Notification Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("SDK Version Higher Oreo");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(this, MainActivity.class);

        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK makes a
        // tap start a fresh task with a new MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, and FLAG_IMMUTABLE keeps it from being changed by the receiver.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

        builder.setSmallIcon(R.mipmap.icon);
        builder.setContentTitle(title);
        builder.setContentText(message);

        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Auto-cancel removes the notification once it is tapped.
        builder.setAutoCancel(true);

        builder.setContentIntent(pi);

        NotificationManagerCompat manager = NotificationManagerCompat.from(this);

        // Without the permission the notification is built but not posted; the logging below still
        // runs. Posting again with the same id from GameConfig.notificationChannel replaces the
        // earlier notification.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            int notifyId = GameConfig.notificationChannel;
            Notification notification = builder.build();
            manager.notify(notifyId, notification);
        }

        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            Log.d("MyFirebaseMsgService", "Short lived task is done.");
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String refreshedToken) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + refreshedToken);

        // resetToken has no body, so the new token is only logged.
        resetToken();
    }

    public final void resetToken() {
    }
}
