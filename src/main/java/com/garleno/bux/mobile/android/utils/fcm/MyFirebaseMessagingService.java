/*
 * Turns incoming Firebase data messages into system notifications that open MainActivity when
 * tapped. onMessageReceived accepts only messages with a non-empty "message" field and parses
 * "notificationId" as an int. It copies the whole data map into an Intent extra, wraps that in a
 * PendingIntent and hands it to showNotification. showNotification registers the channel on
 * Android 8+ and posts under a fixed tag plus that id, so a later message with the same id
 * replaces the earlier notification.
 */
package com.garleno.bux.mobile.android.utils.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void showNotification(int notificationID, int img, String title, String body, PendingIntent resultIntent) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // InboxStyle with a single line, so the expanded view shows the body as one inbox row.
        NotificationCompat.InboxStyle bigText = new NotificationCompat.InboxStyle();
        bigText.addLine(body);

        // On Android 8+ the channel's settings govern sound, vibration and lights; once a channel
        // with this id exists, recreating it on later calls does not change those settings.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //android>=8
            NotificationChannel notificationChannel = new NotificationChannel("GARLENO_AVISOS_CHANNELID", "AVISOS", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableLights(true);
            // The sound URI is built from the package name and the raw resource id of
            // notification_sound.
            notificationChannel.setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notification_sound), new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build());
            notificationChannel.setShowBadge(true);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Vibrate, priority and lights set here take effect only below Android 8; the pattern {0,
        // 100} means no delay, then 100 ms of vibration, and the lights blink 3000 ms on and 3000
        // ms off.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "GARLENO_AVISOS_CHANNELID")
                .setVibrate(new long[]{0L, 100L})
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setLights(Color.BLUE, 3000, 3000)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultIntent)
                .setWhen(new Date().getTime())
                .setSmallIcon(R.drawable.notificacion_icon)
                .setStyle(bigText)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), img))
                .setContentText(body);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationBuilder.setChannelId("GARLENO_AVISOS_CHANNELID");

        // Tag plus id identify the notification, so the same notificationId replaces rather than
        // stacks.
        notificationManager.notify("GARLENO_AVISOS_CHANNELID", notificationID, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map data = remoteMessage.getData();
        // Messages without a non-empty "message" value are ignored entirely.
        if (data.get("message") != null && ((String) data.get("message")).length() != 0) {
            String notificationId = (String) data.get("notificationId");
            // A missing or non-numeric notificationId makes parseInt throw NumberFormatException,
            // and no notification is shown.
            int idNotificacion = Integer.parseInt(notificationId);

            // Copied into a HashMap so the data can go into the Intent as a Serializable extra.
            HashMap<String, String> hashMap = new HashMap<String, String>(data);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("pushData", hashMap);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Using the notification id as request code keeps PendingIntents for different ids
            // distinct, so each keeps its own extras; FLAG_ONE_SHOT lets it fire only once.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, idNotificacion, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            showNotification(idNotificacion, R.mipmap.ic_launcher, (String) data.get("title"), (String) data.get("message"), resultPendingIntent);
        }
    }
}
