/*
 * Turns incoming Firebase Cloud Messaging data payloads into local notifications.
 * onMessageReceived hands every message to handleDataMessage. That method reads title, content,
 * islem, link and img_url from the data map and calls showNotification only when the first three
 * are non-empty. showNotification picks a tap action from the islem value and, when an image URL
 * is given, downloads the image synchronously through downloadBitmap for a big-picture style. It
 * then builds the notification on the "NotifiServiceChannel" channel and posts it. The fields keep
 * the last intent, style and notification, and contentIntent and notificationStyle are reset to
 * null at the start of each call.
 */
package seldavio.lovecounter.love_fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.M_A;
import seldavio.lovecounter.love_sp.Splash_Screen;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    NotificationManager notificationManager;
    Notification notification;
    PendingIntent contentIntent;
    NotificationCompat.BigPictureStyle notificationStyle;

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        handleDataMessage(remoteMessage);
    }

    /**
     * Token refreshes are ignored; nothing is stored or sent anywhere.
     */
    @Override
    public void onNewToken(@NonNull String token) {
    }

    /**
     * A message missing title, content or islem, or carrying any of them empty, produces no
     * notification; link and img_url may be absent.
     */
    private void handleDataMessage(RemoteMessage remoteMessage) {
        String baslik = remoteMessage.getData().get("title");
        String icerik = remoteMessage.getData().get("content");
        String gorev = remoteMessage.getData().get("islem");
        String link = remoteMessage.getData().get("link");
        String imgurl = remoteMessage.getData().get("img_url");
        if (baslik != null && ! baslik.isEmpty()) {
            if (icerik != null && ! icerik.isEmpty()) {
                if (gorev != null && ! gorev.isEmpty()) {
                    showNotification(gorev, baslik, icerik,imgurl, link);
                }
            }
        }
    }

    public void showNotification(String gorev,String baslik, String icerik, String imgurl,String link) {
        // The random value in 0..99 is both the PendingIntent request code and the notification
        // id, so two messages that draw the same number replace each other's notification.
        int pendingRequestCode = new Random().nextInt(100);
        // Only "home" and "web" set contentIntent; any other value gets no tap action.
        contentIntent = null;
        if (gorev.equals("home")){
            Intent ntIntent;
            // When M_A.instance is set, the running home screen is brought back.
            if (M_A.instance == null){
                ntIntent = new Intent(this, Splash_Screen.class);
            }else {
                ntIntent = new Intent(this, M_A.class);
            }
            ntIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent =
                    PendingIntent.getActivity(this, pendingRequestCode, ntIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }else if (gorev.equals("web") && link != null){
            Intent ntIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            ntIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent =
                    PendingIntent.getActivity(this, pendingRequestCode, ntIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
        // Without an image URL the big text style is used.
        notificationStyle = null;
        if (imgurl != null && ! imgurl.isEmpty()) {
            notificationStyle = new NotificationCompat.BigPictureStyle()
                    .setBigContentTitle(baslik)
                    .setSummaryText(icerik)
                    .bigPicture(downloadBitmap(imgurl));
        }

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notification = new NotificationCompat.Builder(this,"NotifiServiceChannel")
                .setAutoCancel(true)
                .setContentTitle(baslik)
                .setContentText(icerik)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.love_counter_icon)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.love_counter_icon_large))
                .setStyle(notificationStyle == null ? new NotificationCompat.BigTextStyle().bigText(icerik) : notificationStyle)
                .setSound(notificationSound)
                .build();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(pendingRequestCode, notification);
    }

    /**
     * Opens a connection to the URL and decodes the response body into a bitmap; an IOException is
     * printed and yields null, and decodeStream also returns null for data it cannot decode.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            URLConnection conn =  (HttpURLConnection)new URL(url).openConnection();
            conn.setDoInput(true);
            conn.connect();
            return BitmapFactory.decodeStream(conn.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
