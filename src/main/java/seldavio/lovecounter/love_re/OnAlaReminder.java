/*
 * Handles two kinds of broadcast: device boot and a reminder alarm. On boot it opens the database
 * and asks it to reschedule every stored reminder, closing it from the callback. It then restarts
 * NotifiService if AppPrefs reports the notification as shown. Any other intent carries a "row_id"
 * extra. On Android 8.0 and later, that id is enqueued as work for ReminderService26; on older
 * versions it is passed to ReminderService.
 */
package seldavio.lovecounter.love_re;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.dialog.AppPrefs;
import app.dialog.DialogHelper;
import app.dialog.Logger;
import app.love.db.LoveDatabase;
import app.love.db.StatusCallback;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_set.NotifiService;

import alarm.ReminderHelper;

public class OnAlaReminder extends BroadcastReceiver {

    private static final String CLASS_NAME = ComponentInfo.class.getCanonicalName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        Logger.logError("OnAlaReminder", "Received wake up from alarm manager.");
        if (intent.getAction() != null && "android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            final LoveDatabase database = new LoveDatabase(context);
            database.openDatabase();
            // The database is closed only inside the callback, on success and on error alike, so
            // it stays open until rescheduling reports back.
            database.rescheduleAllReminders(context, new StatusCallback() {
                @Override
                public void onSuccess(String str) {
                    database.closeDatabase();
                }

                @Override
                public void onError(String errMsg) {
                    database.closeDatabase();
                }
            });
            if (AppPrefs.isNotificationShown(context)) {
                try {
                    // From Android 8.0 a service started from the background must be started as a
                    // foreground service. Any exception from starting it is caught, so boot
                    // handling ends normally.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(context, new Intent(context, NotifiService.class));
                    } else {
                        context.startService(new Intent(context, NotifiService.class));
                    }
                } catch (Exception e) {
                }
            }
        } else {
            if (intent.getExtras() != null) {
                try {
                    // getLong yields 0 when the extra is absent.
                    Long row_id = intent.getExtras().getLong("row_id");
                    // On Android 8.0 and later the id is enqueued as work. Older versions run
                    // ReminderHelper.prepareReminder first and then start the plain service. An
                    // IllegalStateException, which startService throws when a background start is
                    // refused, is caught and dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent reminderIntent = new Intent(context, ReminderService26.class);
                        reminderIntent.putExtra("row_id", row_id);
                        ReminderService26.startReminder(context, reminderIntent);
                    } else {
                        ReminderHelper.prepareReminder(context);
                        Intent reminderIntent = new Intent(context, ReminderService.class);
                        reminderIntent.putExtra("row_id", row_id);
                        context.startService(reminderIntent);
                    }
                } catch (IllegalStateException e) {

                }
            } else {
                // An alarm intent without extras only shows an error toast.
                DialogHelper.showErrorToast(context, context.getResources().getString(R.string.hataolustu));
            }
        }
    }
}
