/*
 * Turns a timestamp into a short relative-age label by comparing it with the current time. It
 * picks the now, minutes, hours or days string resource and prefixes a count.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import seldavio.lovecounter.R;

public class TimeAgoFormatter {

    public static String formatTimeAgo(long spectedTime, Context context, String dateInString) throws ParseException {

        // convert seconds to milliseconds
        if (spectedTime < 1000000000000L) {
            // Values below 10^12 count as seconds: 1,600,000,000 becomes 1,600,000,000,000.
            spectedTime *= 1000;
        }

        Date date = new Date();
        @SuppressLint("SimpleDateFormat") DateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        // dateInString must match dd-MM-yyyy HH:mm:ss, or ParseException is thrown.
        cal.setTime(simpleDateFormat.parse(dateInString));
        String now = simpleDateFormat.format(date);

        String rightNow = context.getResources().getString(R.string.now);
        String minsago = context.getResources().getString(R.string.minsago);
        String hoursago = context.getResources().getString(R.string.hoursago);
        String dayssago = context.getResources().getString(R.string.dayssago);

        // Formatting and reparsing the current time drops its milliseconds, so unixTime is in
        // whole seconds.
        long unixTime = simpleDateFormat.parse(now).getTime();
        // Future or non-positive timestamps return a dash.
        if (spectedTime > unixTime || spectedTime <= 0) {
            return "-";
        }

        long diff = unixTime - spectedTime;
        if (diff < 1 * 60 * 1000) {
            return rightNow;
        } else if (diff < 2 * 60 * 1000) {
            return "1" + minsago;
        } else if (diff < 50 * 60 * 1000) {
            return diff / (60 * 1000) + minsago;
        } else if (diff < 90 * 60 * 1000) {
            return "1" + hoursago;
        } else if (diff < 24 * 60 * 60 * 1000) {
            // Whole hours are truncated: 5 h 59 min gives 5. The 50 to 90 minute range already
            // returned 1 above.
            return diff / (60 * 60 * 1000) + hoursago;
        } else if (diff < 48 * 60 * 60 * 1000) {
            return "1" + dayssago;
        } else {
            return diff / (24 * 60 * 60 * 1000) + dayssago;
        }
    }
}
