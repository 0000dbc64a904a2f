package alarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Before API 26 the alarm broadcast starts a plain Service, and the CPU may sleep once
 * onReceive returns. A short wake lock keeps it awake until the service has posted the reminder.
 */
public class ReminderHelper {
    /**
     * 60 000 ms, so the service has one minute to post the reminder.
     */
    private static final long WAKE_TIME = 60 * 1000;

    public static void prepareReminder(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The timeout releases the lock by itself, so no release call is needed. Each call takes a
        // fresh lock.
        powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "lovecounter:reminder").acquire(WAKE_TIME);
    }
}
