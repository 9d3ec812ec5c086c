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

import e.j.b.r;
import e.j.b.v;

import g.b.d.h0.q0;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void e(final q0 remoteMessage) {
        Log.d("MyFirebaseMsgService", "onMessageReceived");

        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");

        String lang = remoteMessage.getData().get("lang");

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

        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.a.getString("from"));

        String channelId = "EL DORADO_M";

        // 준비 - 메시지 채널 (Oreo 이상 대응)
        // ------------------------------------------------------------
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "El Dorado Notification Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("SDK Version Higher Oreo");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(this, MainActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        r builder = new r(this, channelId);

        builder.s.icon = R.mipmap.icon;
        builder.e(title);
        builder.d(message);

        builder.j = 0;
        builder.c(true);

        builder.g = pi;

        v manager = new v(this);

        if (e.j.c.a.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            int notifyId = GameConfig.notificationId;
            Notification notification = builder.a();
            Bundle extras = notification.extras;

            // 사이드 채널 사용 알림은 사이드 채널로 보내고 기존 알림은 취소
            if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
                v.a task = new v.a(manager.a_4.getPackageName(), notifyId, null, notification);
                synchronized (v.f) {
                    if (v.g_3 == null) {
                        v.g_3 = new v.c(manager.a_4.getApplicationContext());
                    }
                    v.g_3.c.obtainMessage(0, task).sendToTarget();
                }
                manager.b.cancel(null, notifyId);
            } else {
                manager.b.notify(null, notifyId, notification);
            }
        }

        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            Log.d("MyFirebaseMsgService", "Short lived task is done.");
        }

        if (remoteMessage.Q() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.Q().a);
        }
    }

    @Override
    public void g(String refreshedToken) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + refreshedToken);

        resetToken();
    }

    public final void resetToken() {
    }
}
