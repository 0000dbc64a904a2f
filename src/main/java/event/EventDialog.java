package event;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.dialog.DialogHelper;
import app.love.db.LoveDatabase;

import seldavio.lovecounter.R;

/**
 * Asks for the title of an event and stores it on the given day as a note of type 2 (the blue
 * marker of the calendar). The listener gets the day and the type once the row is stored.
 */
public class EventDialog {
    public static final int EVENT_TYPE = 2;

    public interface OnEventAdded {
        void onEventAdded(String date, int type);
    }

    /**
     * date is the calendar cell, "yyyy-MM-dd"; the current time of day is added to it, as for
     * notes.
     */
    public static void showEventDialog(Context context, String date, OnEventAdded listener) {
        EditText titleInput = new EditText(context);
        // The hint text doubles as the error message shown for a blank title.
        titleInput.setHint(R.string.baslikyaz);
        new AlertDialog.Builder(context, R.style.CustomAlertDialog)
                .setTitle(R.string.yenietkinlik)
                .setView(titleInput)
                .setPositiveButton(R.string.kaydet, (dialog, which) -> saveEvent(context, date, titleInput.getText().toString(), listener))
                .setNegativeButton(R.string.vazgec, null)
                .show();
    }

    private static void saveEvent(Context context, String date, String title, OnEventAdded listener) {
        // The dialog has already closed at this point, so a blank title only shows a toast and
        // stores nothing.
        if (title.trim().isEmpty()) {
            DialogHelper.showErrorToast(context, context.getResources().getString(R.string.baslikyaz));
            return;
        }
        // The stored value is the cell date, a space, then the current time as HH:mm:ss.
        String dateTime = date + " " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        LoveDatabase database = new LoveDatabase(context);
        database.openDatabase();
        // The listener runs from the insert callback, so it fires only after the row is stored.
        // Type 2 marks the row as an event.
        database.insertNote(title, "", dateTime, "", Color.parseColor("#f3f3f3"), 0, 0, EVENT_TYPE, "", "", id -> {
            if (listener != null) listener.onEventAdded(date, EVENT_TYPE);
        });
        database.closeDatabase();
    }
}
