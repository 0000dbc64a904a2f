package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.dialog.AppPrefs;
import app.dialog.Logger;

import seldavio.lovecounter.love_re.OnAlaReminder;

/**
 * Books and cancels reminder alarms. Each alarm is a broadcast to OnAlaReminder carrying the
 * reminder's row id as "row_id"; the id is also the request code, so booking an id again
 * replaces its alarm. Row id 554789 is the daily evening notice.
 */
public class AlarmScheduler {
    /**
     * This row id is also the request code, so a reminder row with this id would share the evening
     * alarm and replace it.
     */
    private static final long EVENING_ID = 554789;
    private final Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
    }

    public void schedule(long id, Calendar when) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set books a single alarm, and RTC_WAKEUP wakes the device at that wall-clock time.
        // Booking an id again replaces its earlier alarm and does not add a second one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pendingIntent(context, id));
    }

    public void cancel(long id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(context, id));
    }

    /**
     * Books the evening notice.
     */
    public static void schedule(Context context, Calendar when) {
        new AlarmScheduler(context).schedule(EVENING_ID, when);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" moved on by the given number of days.
     */
    public static Calendar buildReminder(String dateTime, int days) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        // Parsing uses the default locale. A string that does not match the pattern throws
        // ParseException. Text after a matching prefix is ignored.
        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateTime));
        // days may be negative. Calendar carries over month and year, so adding 1 to the 31st of a
        // 31-day month gives the 1st of the next month.
        calendar.add(Calendar.DATE, days);
        return calendar;
    }

    /**
     * Books the evening notice at the stored notify time on the given day ("yyyy-MM-dd", empty for
     * today), or on the day after when that time has passed.
     */
    public static void scheduleAlarm(Context context, String date) {
        // Only an empty string means today. A null date throws NullPointerException here.
        if (date.isEmpty()) date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        try {
            Calendar calendar = buildReminder(date + " " + AppPrefs.getNotiSetTime(context), 0);
            // The test uses <=, so a time exactly equal to now also moves on. For example, with a
            // notify time of 20:00 and a call at 21:15, the alarm is booked for 20:00 tomorrow.
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.add(Calendar.DATE, 1);
            }
            schedule(context, calendar);
        } catch (ParseException e) {
            // When the date or the stored time cannot be parsed, no alarm is booked.
            Logger.logError("AlarmScheduler", e.getMessage());
        }
    }

    private static PendingIntent pendingIntent(Context context, long id) {
        Intent intent = new Intent(context, OnAlaReminder.class);
        intent.putExtra("row_id", id);
        // The request code is the id cast to int, so ids that share their low 32 bits share one
        // alarm. FLAG_UPDATE_CURRENT writes the newest row_id into an existing match, and
        // FLAG_IMMUTABLE stops the receiver from changing the intent.
        return PendingIntent.getBroadcast(context, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
