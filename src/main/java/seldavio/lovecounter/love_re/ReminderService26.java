/*
 * Handles reminder alarms on Android 8.0 and later as JobIntentService work, enqueued through
 * startReminder under one fixed job id. onHandleWork runs on a worker thread and reads the
 * "row_id" extra. The reserved id shows a good-evening notification, stores true under today's
 * yyyy-MM-dd key in AppPrefs, and schedules an alarm from today's date plus the saved time. Any
 * other id is looked up as a reminder that points at a counter or a note, and a matching
 * notification is posted. Before each post, this class creates "NotifiServiceChannel" with high
 * importance on Android 8.0 and later, so the channel exists before use.
 */
package seldavio.lovecounter.love_re;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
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

public class ReminderService26 extends JobIntentService {
    /**
     * These fields hold the latest lookup results and notification; each piece of work overwrites
     * them.
     */
    NotificationManager notificationManager;
    Reminder reminder;
    Note note;
    Spannable messageText;
    NotificationCompat.Builder builder;
    Intent intent;
    Notification notification;

    static void startReminder(Context context, Intent intent) {
        // JobIntentService needs the same job id for every enqueue to one service class. Each call
        // adds one intent to that class's work queue.
        JobIntentService.enqueueWork(context,  ReminderService26.class, 123, intent);
    }

    private void showGoodEveningNotification(Context context, long row_id) {
        Intent intent = new Intent(context, Splash_Screen.class);
        // row_id serves as both the request code and the notification id, so a repeat replaces the
        // earlier good-evening notification. FLAG_IMMUTABLE, or FLAG_MUTABLE, is required for
        // PendingIntents on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) row_id, intent, PendingIntent.FLAG_ONE_SHOT  | PendingIntent.FLAG_IMMUTABLE);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The importance stays 0 below Android 7.0, but the channel is only built on 8.0 and
        // later, where the 7.0 check already holds. Every channel created here therefore gets
        // IMPORTANCE_HIGH.
        int NOTIFICATION_IMPORTANCE = 0;
        String NOTIFICATION_CHANNEL_ID = "NotifiServiceChannel";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NOTIFICATION_IMPORTANCE = NotificationManager.IMPORTANCE_HIGH;
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationChannel exists only from Android 8.0, hence the version guard. Calling
            // create again with the same id and importance leaves an existing channel as it is, so
            // repeated calls are harmless.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notifications", NOTIFICATION_IMPORTANCE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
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
        notificationManager.notify((int) row_id, notification);
        // The key is today's local date in the yyyy-MM-dd pattern, formatted with the default
        // locale.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        AppPrefs.setBoolean(context, df.format(new Date()),true);
        try {
            // The alarm time is today's date plus a space plus the stored time string. Any
            // exception is printed and ignored, so the posted notification stands and the work
            // still completes.
            AlarmScheduler.schedule(context, AlarmScheduler.buildReminder(df.format(new Date()) + " " + AppPrefs.getNotiSetTime(context), 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Runs on the worker thread JobIntentService provides. requireNonNull throws
        // NullPointerException if the intent has no extras, and a missing row_id reads as 0.
        long row_id = Objects.requireNonNull(intent.getExtras()).getLong("row_id");
        // Reserved id for the daily good-evening notification
        if (row_id == 554789) {
            showGoodEveningNotification(this, row_id);
        } else {
            // A random id from 0 to 999 is used as both request code and notification id. If two
            // reminders draw the same number, the later notification replaces the earlier one.
            int not_id = new Random().nextInt(1000);
            final LoveDatabase database = new LoveDatabase(this);
            // All database reads happen here, on the worker thread rather than the main thread.
            database.openDatabase();
            reminder = database.getReminderById(row_id);
            if (reminder != null) {
                NotificationRepository notificationRepository = new NotificationRepository(this);
                // A non-zero counter id selects the counter branch; otherwise the reminder is
                // treated as a note reminder.
                if (reminder.getCounterId() != 0) {
                    Item item = database.getCounterById(reminder.getCounterId());
                    if (item != null) {
                        // If M_A.instance is null, a tap opens Splash_Screen; otherwise it uses an
                        // empty Intent.
                        this.intent = M_A.instance == null ? new Intent(this, Splash_Screen.class) : new Intent();
                        // The history entry is recorded with id 0 before the notification is
                        // built.
                        notificationRepository.addNotification(item.getTitle(), this.getResources().getString(R.string.timeup), 0);
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, not_id, this.intent, PendingIntent.FLAG_ONE_SHOT  | PendingIntent.FLAG_IMMUTABLE);
                        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        int NOTIFICATION_IMPORTANCE = 0;
                        String NOTIFICATION_CHANNEL_ID = "NotifiServiceChannel";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            NOTIFICATION_IMPORTANCE = NotificationManager.IMPORTANCE_HIGH;
                        }
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        // The channel is created again before this post, so a counter reminder
                        // works even if the good-evening path has never run.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notifications", NOTIFICATION_IMPORTANCE);
                            notificationManager.createNotificationChannel(notificationChannel);
                        }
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
                        notificationManager.notify(not_id, notification);
                    }
                } else {
                    note = database.getNoteById(reminder.getNoteId());
                    if (note != null) {
                        String password = note.getPassword();
                        String NoteTitle = note.getTitle();
                        String NoteContent = note.getContent();
                        // A note with a password shows the yazisifre string instead of its
                        // content. Otherwise non-empty content is cut to at most 200 characters
                        // and "..." is appended. A 250-character note keeps its first 200, and a
                        // 50-character note also ends in "...".
                        if (password != null && !password.isEmpty()) {
                            NoteContent = this.getResources().getString(R.string.yazisifre);
                        } else if (NoteContent != null && !NoteContent.isEmpty()) {
                            NoteContent = NoteContent.substring(0, Math.min(NoteContent.length(), 200)) + "...";
                        }
                        // The extras tell V_No which note to open and that it came from a
                        // notification.
                        this.intent = new Intent(this, V_No.class);
                        this.intent.putExtra("note_bolum", 1);
                        this.intent.putExtra("_id", reminder.getNoteId());
                        this.intent.putExtra("bolum","notification");
                        // The body is wrapped in a grey font tag and parsed with HtmlTagHandler. A
                        // null content is concatenated as the text "null".
                        messageText = (Spannable) Html.fromHtml("<font color='#808080'>" + NoteContent + "</font>", null, new HtmlTagHandler());
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, not_id, this.intent, PendingIntent.FLAG_ONE_SHOT  | PendingIntent.FLAG_IMMUTABLE);
                        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        int NOTIFICATION_IMPORTANCE = 0;
                        String NOTIFICATION_CHANNEL_ID = "NotifiServiceChannel";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            NOTIFICATION_IMPORTANCE = NotificationManager.IMPORTANCE_HIGH;
                        }
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        // The same channel is created here too, so a note reminder posts correctly
                        // on its own.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notifications", NOTIFICATION_IMPORTANCE);
                            notificationManager.createNotificationChannel(notificationChannel);
                        }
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
                        notificationManager.notify(not_id, notification);
                        // The history entry stores the body's plain text, without spans, under the
                        // note id narrowed to int.
                        notificationRepository.addNotification(NoteTitle, messageText.toString(), (int) reminder.getNoteId());
                    }
                }
            }
        }
        // Once this method returns, JobIntentService treats the intent as done and moves on to any
        // queued work.
        Logger.logError("ReminderService", "calisiyorrrr");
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
}
