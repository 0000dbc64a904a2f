/*
 * Keeps an ongoing notification that shows two names, two avatars and the number of days since a
 * stored contact date. onCreate registers a ScreenReceiver for screen on and off broadcasts. Each
 * start command carries a "screen_state" extra. When that extra is false, the service reloads the
 * profile values from preferences into its fields and calls showNotification. That method fills a
 * custom RemoteViews layout and moves the service to the foreground under id 777, the same id
 * onDestroy cancels after unregistering the receiver.
 */
package seldavio.lovecounter.love_set;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.dialog.AppPrefs;
import app.dialog.AvatarBitmaps;
import app.dialog.DialogHelper;
import app.dialog.ImageLoader;
import app.dialog.Logger;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_sp.Splash_Screen;

import receivers.ScreenReceiver;

public class NotifiService extends Service {
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while the service
     * exists.
     */
    BroadcastReceiver screenReceiver;
    SharedPreferences prefs;
    /**
     * These values are reloaded from preferences on each screen-off start, just before
     * showNotification reads them.
     */
    String partnerName;
    String name;
    String contactDate;
    String gender;
    public NotifiService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The second filter only supplies its action string, so the receiver is registered once
        // with a filter holding both SCREEN_ON and SCREEN_OFF.
        IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
        IntentFilter filter2 = new IntentFilter("android.intent.action.SCREEN_OFF");

        filter.addAction(filter2.getAction(0));
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filter);



    }
    @Override
    public void onDestroy() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        try {
            // Exceptions from cancelling are printed, so super.onDestroy still runs.
            cancelNotification();

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    private void cancelNotification() {
        NotificationManager manager = ( NotificationManager ) this.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(777);
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean screenOn = false;
        try {
            // A null intent makes getBooleanExtra throw; screenOn then keeps its false default.
            screenOn = intent.getBooleanExtra("screen_state", false);

        }catch (Exception e) {
            e.printStackTrace();
            DialogHelper.showErrorToast(this, Objects.requireNonNull(e.getMessage()));

        }

        String title;
        // Only a start with screen_state false refreshes the profile values and shows the
        // notification; a true value only logs.
        if (!screenOn){
            prefs = AppPrefs.getPrefs(this);
            gender = prefs.getString("gender", "");
            name = prefs.getString("name", "");
            partnerName = prefs.getString("partner_name", "");
            contactDate = prefs.getString("contact_date", "");
            showNotification();
            title = "SCREENON";
        } else {
            title = "SCREENOFF";
        }

        Logger.logError("NotifiService_Taggg", title);
        // With START_NOT_STICKY, a service killed by the system is not recreated until another
        // start command arrives.
        return START_NOT_STICKY;
    }


    /**
     * Needs the profile fields loaded first, as onStartCommand does. The Notification is built
     * first, then the RemoteViews it references is filled with colors, avatars and text, and
     * startForeground posts it last.
     */
    public void showNotification() {
        RemoteViews bigViews = new RemoteViews(getPackageName(), R.layout.notifi_layout);

         Intent i = new Intent(this, Splash_Screen.class);


        PendingIntent pendingIntent;


        // Request code 777 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras; FLAG_IMMUTABLE stops the receiving side from changing it. Tapping opens
        // Splash_Screen.
        pendingIntent = PendingIntent.getActivity(this, 777, i,  PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);


        // Ongoing and not auto-cancelled, so a tap or swipe does not dismiss it. On Android 8 and
        // later the channel "LoveServiceChannel" must exist for the notification to appear.
        Notification n = new NotificationCompat.Builder(this, "LoveServiceChannel")
                .setAutoCancel(false)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setSmallIcon(R.drawable.love_counter_icon)
                .setContentIntent(pendingIntent)
                .setCustomBigContentView(bigViews)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();

            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            // getNightMode returns 0 for auto, 1 for night off and 2 for night on. These give
            // gray, black and white text; any other value keeps the layout's own colors.
            int styleNumber = uiModeManager.getNightMode();
            switch (styleNumber) {
                case 0:
                    bigViews.setTextColor(R.id.text_name, Color.GRAY);
                    bigViews.setTextColor(R.id.text_partner_name, Color.GRAY);
                    bigViews.setTextColor(R.id.text_days, Color.GRAY);

                    break;
                case 1:
                    bigViews.setTextColor(R.id.text_name, Color.BLACK);
                    bigViews.setTextColor(R.id.text_partner_name, Color.BLACK);
                    bigViews.setTextColor(R.id.text_days, Color.BLACK);

                    break;
                case 2:
                    bigViews.setTextColor(R.id.text_name, Color.WHITE);
                    bigViews.setTextColor(R.id.text_partner_name, Color.WHITE);
                    bigViews.setTextColor(R.id.text_days, Color.WHITE);

                    break;

            }

        try {
            // Any exception while loading or preparing either avatar switches both images to
            // bundled drawables.
            Bitmap avatarBitmap = AvatarBitmaps.loadAvatar(this, "avatar_name");
            Bitmap partnerAvatarBitmap = AvatarBitmaps.loadAvatar(this, "partner_avatar_name");
            Bitmap avatar = ImageLoader.prepareBitmap(avatarBitmap);
            Bitmap partner = ImageLoader.prepareBitmap(partnerAvatarBitmap);

            bigViews.setImageViewBitmap(R.id.image_profil, avatar);
            bigViews.setImageViewBitmap(R.id.image_partner_profil, partner);
        } catch (Exception e) {
            Logger.logError("NotifiService", Objects.requireNonNull(e.getMessage()));
            // A gender of "man" puts the male drawable on the user and the female one on the
            // partner; any other value swaps them.
            bigViews.setImageViewBitmap(R.id.image_profil, BitmapFactory.decodeResource(this.getResources(), gender.equals("man") ? R.drawable.partner_male : R.drawable.partner_female));
            bigViews.setImageViewBitmap(R.id.image_partner_profil, BitmapFactory.decodeResource(this.getResources(), gender.equals("man") ? R.drawable.partner_female : R.drawable.partner_male));
        }

        bigViews.setTextViewText(R.id.text_name, name);
        bigViews.setTextViewText(R.id.text_partner_name, partnerName);
            bigViews.setImageViewResource(R.id.image, R.drawable.ic_favorite_gradient_48dp);
        // With no stored date, text_days keeps whatever the layout holds.
        if (contactDate != null && !contactDate.isEmpty()) {

            try {
                SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                Date date = formatDate.parse(contactDate);
                long unixTime = 0;
                if (date != null) {
                    unixTime = (System.currentTimeMillis() - date.getTime());
                }
                // There are 86 400 000 ms per day and integer division truncates, so a date 10
                // days and 5 hours back gives 10. If parse returned null, unixTime stays 0 and so
                // does the count.
                long daysTogether = (unixTime / (1000 * 60 * 60 * 24));

                // A future date gives a negative count and is shown as 0; R.string.day follows
                // after a space.
                String text2 = (daysTogether > 0 ? String.valueOf(daysTogether) : "0") + (" ") + getResources().getString(R.string.day);

                bigViews.setTextViewText(R.id.text_days, text2);
            } catch (ParseException e) {
                // A date that does not parse as dd-MM-yyyy shows "---".
                bigViews.setTextViewText(R.id.text_days, "---");
            }
        }

        // Moves the service to the foreground with id 777, the id cancelNotification clears.
        startForeground(777, n);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }




}
