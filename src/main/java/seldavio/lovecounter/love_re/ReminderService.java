/*
 * Turns one reminder alarm into a system notification. onStartCommand reads the "row_id" extra.
 * The reserved id shows a fixed good-evening notification, stores true under today's yyyy-MM-dd
 * key in AppPrefs, and schedules an alarm from today's date plus the saved time. Any other id is
 * looked up as a reminder that points at a counter or a note. A counter reminder posts a "time up"
 * notification titled with the counter's title. A note reminder posts the note title with a grey
 * body that is truncated or replaced, and tapping it opens V_No. Both record an entry in
 * NotificationRepository.
 */
package seldavio.lovecounter.love_re;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.text.Html;
import android.text.Spannable;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.photo.Item;

import app.dialog.AppPrefs;
import app.dialog.HtmlTagHandler;
import app.dialog.Logger;
import app.love.db.LoveDatabase;

import app.notification.NotificationRepository;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import model.Note;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.M_A;
import seldavio.lovecounter.love_no.V_No;
import seldavio.lovecounter.love_sp.Splash_Screen;

import alarm.AlarmScheduler;
import reminder.Reminder;

public class ReminderService extends Service {
    NotificationManager notificationManager;
    /**
     * The lookup results and last built notification live in fields, and each start command
     * overwrites them.
     */
    Reminder reminder;
    Note note;
    Spannable messageText;
    NotificationCompat.Builder builder;
    Intent intent;
    Notification notification;

    private void showGoodEveningNotification(Context context, long row_id) {
        Intent intent = new Intent(context, Splash_Screen.class);
        // row_id serves as both the request code and the notification id, so a repeat replaces the
        // earlier good-evening notification rather than adding another. FLAG_IMMUTABLE, or
        // FLAG_MUTABLE, is required for PendingIntents on Android 12 and later. FLAG_ONE_SHOT lets
        // the intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) row_id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This class creates no channel. On Android 8.0 and later the notification appears only if
        // "NotifiServiceChannel" already exists, such as the one ReminderService26 creates under
        // this id.
        notification = new NotificationCompat.Builder(this, "NotifiServiceChannel")
                .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.goodevening))
                .setContentText(getResources().getString(R.string.goodevening_desc))
                .setDefaults(Notification.DEFAULT_ALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent)
                .setSound(sound)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.love_counter_icon_large))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(getResources().getString(R.string.goodevening_desc)))
                .setSmallIcon(R.drawable.love_counter_icon)
                .build();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify((int) row_id, notification);
        // The key is today's local date, formatted with the default locale.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        AppPrefs.setBoolean(context, df.format(new Date()),true);
        try {
            // The alarm time is today's date joined to the stored time string by a space. Any
            // exception from building or scheduling is printed and ignored, so the notification
            // already posted still stands.
            AlarmScheduler.schedule(context, AlarmScheduler.buildReminder(df.format(new Date()) + " " + AppPrefs.getNotiSetTime(context), 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (builder != null) {
            builder = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // requireNonNull throws NullPointerException when the intent has no extras, and a missing
        // row_id reads as 0. Because the service returns START_NOT_STICKY, the system does not
        // restart it with a null intent.
        long row_id = Objects.requireNonNull(intent.getExtras()).getLong("row_id");
        // Reserved id for the daily good-evening notification
        if (row_id == 554789) {
            showGoodEveningNotification(this, row_id);
        } else {
            // A random id from 0 to 999 is used as both request code and notification id. If two
            // reminders draw the same number, the later notification replaces the earlier one.
            int not_id = new Random().nextInt(1000);
            final LoveDatabase database = new LoveDatabase(this);
            database.openDatabase();
            reminder = database.getReminderById(row_id);
            if (reminder != null) {
                NotificationRepository notificationRepository = new NotificationRepository(this);
                // A non-zero counter id selects the counter branch; otherwise the reminder is
                // handled as a note reminder.
                if (reminder.getCounterId() != 0) {
                    Item item = database.getCounterById(reminder.getCounterId());
                    if (item != null) {
                        // If M_A.instance is null, a tap opens Splash_Screen; otherwise it uses an
                        // empty Intent.
                        this.intent = M_A.instance == null ? new Intent(this, Splash_Screen.class) : new Intent();
                        // The history entry is recorded with id 0 before the notification is
                        // posted.
                        notificationRepository.addNotification(item.getTitle(), this.getResources().getString(R.string.timeup), 0);
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, not_id, this.intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        notification = new NotificationCompat.Builder(this, "NotifiServiceChannel")
                                .setAutoCancel(true)
                                .setContentTitle(item.getTitle())
                                .setContentText(getResources().getString(R.string.timeup))
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                .setContentIntent(pendingIntent)
                                .setSound(sound)
                                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.love_counter_icon_large))
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(getResources().getString(R.string.timeup)))
                                .setSmallIcon(R.drawable.love_counter_icon)
                                .build();
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.notify(not_id, notification);
                    }
                } else {
                    note = database.getNoteById(reminder.getNoteId());
                    if (note != null) {
                        String password = note.getPassword();
                        String NoteTitle = note.getTitle();
                        String NoteContent = note.getContent();
                        // A note with a password never shows its content; the body becomes the
                        // yazisifre string. Otherwise non-empty content is cut to at most 200
                        // characters and "..." is appended. A 250-character note keeps its first
                        // 200, and a 50-character note also ends in "...".
                        if (password != null && !password.isEmpty()) {
                            NoteContent = this.getResources().getString(R.string.yazisifre);
                        } else if (NoteContent != null && !NoteContent.isEmpty()) {
                            NoteContent = NoteContent.substring(0, Math.min(NoteContent.length(), 200)) + "...";
                        }
                        // The extras tell V_No which note to open and that it was opened from a
                        // notification.
                        this.intent = new Intent(this, V_No.class);
                        this.intent.putExtra("note_bolum", 1);
                        this.intent.putExtra("_id", reminder.getNoteId());
                        this.intent.putExtra("bolum","notification");
                        // The body is wrapped in a grey font tag and parsed with HtmlTagHandler. A
                        // null content is concatenated as the text "null".
                        messageText = (Spannable) Html.fromHtml("<font color='#808080'>" + NoteContent + "</font>", null, new HtmlTagHandler());
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, not_id, this.intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        notification = new NotificationCompat.Builder(this, "NotifiServiceChannel")
                                .setAutoCancel(true)
                                .setContentTitle(NoteTitle)
                                .setContentText(messageText)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(messageText))
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                .setContentIntent(pendingIntent)
                                .setSound(sound)
                                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.love_counter_icon_large))
                                .setSmallIcon(R.drawable.love_counter_icon)
                                .build();
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.notify(not_id, notification);
                        // The history entry stores the body's plain text, without spans, under the
                        // note id narrowed to int.
                        notificationRepository.addNotification(NoteTitle, messageText.toString(), (int) reminder.getNoteId());
                    }
                }
            }
        }
        Logger.logError("ReminderService", "calisiyorrrr");
        // START_NOT_STICKY tells the system not to recreate the service if it is killed after this
        // returns.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
