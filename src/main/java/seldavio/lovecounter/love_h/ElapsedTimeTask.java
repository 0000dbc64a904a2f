/*
 * Shows, each time it runs, how long ago a start instant was, split into years, months, days,
 * hours, minutes and seconds over six text views. run posts the update through the context's
 * runOnUiThread so the views change on the UI thread, and does nothing when the context is null.
 * How often it runs depends on whoever schedules it on a Timer.
 */
package seldavio.lovecounter.love_h;

import android.content.Context;
import android.widget.TextView;

import java.util.TimerTask;

public class ElapsedTimeTask extends TimerTask {
    private long startTimeMillis;
    private Context context;
    private TextView yearsText, monthsText, daysText, hoursText, minutesText, secondsText;

    ElapsedTimeTask(Context context_, long startTimeMillis_,
                           TextView yearsText_, TextView monthsText_, TextView daysText_,
                           TextView hoursText_, TextView minutesText_, TextView secondsText_) {
        context = context_;
        startTimeMillis = startTimeMillis_;
        yearsText = yearsText_;
        monthsText = monthsText_;
        daysText = daysText_;
        hoursText = hoursText_;
        minutesText = minutesText_;
        secondsText = secondsText_;
    }

    private void updateElapsedText() {
        // Elapsed milliseconds; a start instant in the future makes this negative, and every unit
        // then shows zero or a negative number.
        long diff = System.currentTimeMillis() - startTimeMillis;
        // Every unit is written on each tick, so a unit that rolls over to 0 shows 0.
        long years = diff / 31536000000L;
        yearsText.setText(String.valueOf(years));
        diff %= 31536000000L;
        long months = diff / 2592000000L;
        monthsText.setText(String.valueOf(months));
        diff %= 2592000000L;
        long days = diff / 86400000L;
        daysText.setText(String.valueOf(days));
        diff %= 86400000L;
        long hours = diff / 3600000L;
        hoursText.setText(String.valueOf(hours));
        diff %= 3600000L;
        long minutes = diff / 60000L;
        minutesText.setText(String.valueOf(minutes));
        diff %= 60000L;
        long seconds = diff / 1000L;
        secondsText.setText(String.valueOf(seconds));
    }

    @Override
    public void run() {
        // The context is cast to reach runOnUiThread, so it must be that type.
        if (context != null) {
            ((M_A) context).runOnUiThread(() -> updateElapsedText());
        }
    }
}
