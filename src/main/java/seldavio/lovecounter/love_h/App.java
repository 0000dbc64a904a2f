/*
 * Registers itself as a static singleton when the process starts, creates two notification
 * channels, and then provides shared networking helpers. A single Volley RequestQueue is created
 * lazily by the first addRequest or getRequestQueue call and kept in a static field. Until that
 * happens, cancelPendingRequests does nothing. The getters turn the Base64 fields into strings,
 * and getDeviceParams builds a string map of device identity, language, version, SDK level and
 * premium state.
 */
package seldavio.lovecounter.love_h;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.dialog.AppPrefs;

import seldavio.lovecounter.R;

import com.android.volley.Request;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

public class App extends Application {

    public static final String TAG = "App";
    /**
     * Set in onCreate, so getInstance returns null until then.
     */
    private static App instance = null;
    /**
     * Kept static so every caller shares one queue. getRequestQueue creates it and
     * cancelPendingRequests reads it.
     */
    private static RequestQueue requestQueue = null;


    /**
     * Low importance, vibration off and a cleared sound give a silent channel. Private lockscreen
     * visibility hides notification content while the screen is locked.
     */
    private void createLoveServiceChannel() {
        // Notification channels exist only from API 26 (Android O), so on older versions this
        // method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel brewChannel =
                    new NotificationChannel(
                            "LoveServiceChannel",
                            "Love_Notification",
                            NotificationManager.IMPORTANCE_LOW);

            brewChannel.enableVibration(false);
            brewChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            brewChannel.setSound(null, null);

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(brewChannel);
        }
    }

    /**
     * This channel uses default importance, turns vibration on, takes its light colour from
     * R.color.ColorPrimary and shows full content on the lockscreen.
     */
    private void createNotifiServiceChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notificationChannel = new NotificationChannel(
                    "NotifiServiceChannel",
                    "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(getResources().getColor(R.color.ColorPrimary));
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(notificationChannel);
        }
    }


    /**
     * Kept as Base64 text and read through the getters below rather than used directly.
     */
    public static String primaryUrlEncoded = "aHR0cDovL21lcnQtc29mdC5jb20vbG92ZWNvdW50ZXIyLmh0bWw=";
    public static String secondaryUrlEncoded = "aHR0cDovL21ydHlhemlsaW0uY29tL2tpbmcv";
    public static String tertiaryUrlEncoded = "aHR0cDovL21ydHlhemlsaW0uY29tL2ltZy9zdGlrZXIv";

    /**
     * Decodes with Base64.DEFAULT and builds a UTF-8 string on every call. Because the field is
     * public and non-final, the result follows any later reassignment.
     */
    public static String getPrimaryUrl() {
        byte[] decodedBytes = Base64.decode(primaryUrlEncoded, Base64.DEFAULT);
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }

    public static String getSecondaryUrl() {
        byte[] decodedBytes = Base64.decode(secondaryUrlEncoded, Base64.DEFAULT);
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }

    public static String getTertiaryUrl() {
        byte[] decodedBytes = Base64.decode(tertiaryUrlEncoded, Base64.DEFAULT);
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }

    /* 📱 Parametre Haritası */
    public static Map<String, String> getDeviceParams(Context context) {
        // A new HashMap is built on each call, so callers may change it. Numbers and the premium
        // flag go through String.valueOf, so premium becomes "true" or "false".
        Map<String, String> params = new HashMap<>();
        params.put("deviceid", AppPrefs.getDeviceIdentifier(context));
        params.put("app", "seldavio.lovecounter");
        params.put("language", AppPrefs.getLanguage2(context));
        params.put("verCode", String.valueOf(AppPrefs.getVersionCode(context)));
        params.put("sdkVersion", String.valueOf(android.os.Build.VERSION.SDK_INT));
        params.put("premium", String.valueOf(AppPrefs.isPremium(context)));
        String old = AppPrefs.getOldDeviceId(context);
        // The "oldid" key is added only when a non-empty old identifier is stored.
        if (!old.isEmpty()) params.put("oldid", old);
        return params;
    }

    /* 🚫 Etiketli bekleyen istekleri iptal eder */
    public static void cancelPendingRequests(Object tag) {
        // The null check also stops this call from creating a queue just to cancel requests.
        if (requestQueue != null)
            requestQueue.cancelAll(tag);
    }


    public static synchronized App getInstance() {
        return instance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public <T> void addRequest(Request<T> request, String tag) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) cancels every
        // request that was added without its own tag.
        request.setTag(android.text.TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built with the application context, so the long-lived static queue does not keep an
            // activity alive.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the channels are created, so getInstance is non-null for anything that
        // runs after Application.onCreate.
        instance = this;
        createLoveServiceChannel();
        createNotifiServiceChannel();
    }
}
