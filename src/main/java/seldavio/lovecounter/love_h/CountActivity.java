package seldavio.lovecounter.love_h;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.love.db.LoveDatabase;

import seldavio.lovecounter.R;

/**
 * Adds a row to tablecounter: a countdown to a target date (bolum "counter") or a text card
 * without a date (bolum "text"). The result goes back to M_A as a message and an error flag.
 */
public class CountActivity extends AppCompatActivity {

    /**
     * Any value other than "counter" hides the date and lets the row be saved without one.
     */
    String bolum = "counter";
    /**
     * "yyyy-MM-dd HH:mm:ss", the form CounterAdapter parses. Empty for a text card.
     */
    String targetDate = "";
    EditText titleEdit;
    TextView dateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.count_activity);

        Bundle extras = getIntent().getExtras();
        // A missing extra keeps the default "counter".
        if (extras != null && extras.getString("bolum") != null) bolum = extras.getString("bolum");

        ImageView backImage = findViewById(R.id.image_back);
        titleEdit = findViewById(R.id.title_edit);
        dateText = findViewById(R.id.text_date);
        TextView saveText = findViewById(R.id.textView_save);

        // Only a counter has a target date.
        dateText.setVisibility(bolum.equals("counter") ? View.VISIBLE : View.GONE);
        dateText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                showDatePicker();
            }
        });
        backImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
        saveText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                saveCounter();
            }
        });
    }

    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        // The time picker opens only after a date is chosen. Both pickers start at now, and the
        // clock style follows the device's 24-hour setting.
        new DatePickerDialog(this, R.style.DateDialogTheme, (view, year, month, day) -> new TimePickerDialog(CountActivity.this, R.style.DateDialogTheme, (view1, hour, minute) -> onDateSelected(year, month, day, hour, minute), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), DateFormat.is24HourFormat(CountActivity.this)).show(), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Only a time in the future is taken as the target.
     */
    final void onDateSelected(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // The month is 0-based in both DatePickerDialog and Calendar. Seconds become 0 but
        // milliseconds stay from now, so picking the current minute is refused.
        c.set(year, month, day, hour, minute, 0);
        if (c.getTimeInMillis() > System.currentTimeMillis()) {
            targetDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(c.getTime());
            dateText.setText(targetDate);
        } else {
            // A refused time keeps any target picked earlier.
            DialogHelper.showErrorToast(this, getResources().getString(R.string.dahaerkenzaman));
        }
    }

    /**
     * An empty title, or a counter without its target date, is refused and the screen stays open.
     */
    final void saveCounter() {
        // The title is trimmed, so a title of spaces alone counts as empty.
        String title = titleEdit.getText().toString().trim();
        if (title.isEmpty() || (bolum.equals("counter") && targetDate.isEmpty())) {
            DialogHelper.showErrorToast(this, getResources().getString(R.string.bosyok));
            return;
        }
        // The database stays open until onCounterSaved closes it, after the insert reports back.
        LoveDatabase db = new LoveDatabase(this);
        db.openDatabase();
        // White title, like the digits, on the card's ColorPrimary (item_counter).
        db.insertCounter(title, "", targetDate,
                ContextCompat.getColor(this, R.color.White), 18, AppPrefs.getFontPath(this),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()),
                id -> onCounterSaved(db, id));
    }

    private void onCounterSaved(LoveDatabase db, long id) {
        db.closeDatabase();
        // insertCounter reports 0 or -1 when nothing was stored.
        boolean error = id == 0 || id == -1;
        // The home list reloads its counters on the next resume.
        if (!error) LoveFragment.firstLoad = true;
        Intent i = new Intent();
        i.putExtra(M_A.MESSAGE_EXTRA, getResources().getString(error ? R.string.hataolustu : R.string.basarili));
        i.putExtra(M_A.ERROR_EXTRA, error);
        // The result is RESULT_OK even on failure. The caller tells the two apart only through
        // ERROR_EXTRA.
        setResult(RESULT_OK, i);
        finish();
    }
}
