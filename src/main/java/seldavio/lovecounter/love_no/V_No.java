/*
 * Shows one note from the love database. On each resume a background task loads the note by the id
 * in the launch intent, then fills the title, text, date header, reminder line and photo strip,
 * highlighting the search term from the intent. A note with a non-empty password is covered by a
 * keypad lock until the typed passcode equals it. One debounced click handler serves the keypad,
 * hint, back, share, edit and delete buttons. Editing hands the note's fields to Ad_N, and a
 * confirmed delete runs through ActionCallback, which reports back via returnResult. Unless the
 * user is premium, a banner ad is loaded and follows the activity's pause, resume and destroy.
 */
package seldavio.lovecounter.love_no;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AdUtil;
import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.DialogHelper2;
import app.dialog.LabelHolder;
import app.dialog.ScreenUtil;
import app.dialog.TextHighlighter;

import app.love.db.LoveDatabase;

import com.google.android.gms.ads.AdView;

import model.BackgroundSpec;
import gallery.PhotoGridAdapter;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import model.Note;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_ca.Cal_Act;
import seldavio.lovecounter.love_ga.Page_A;
import seldavio.lovecounter.love_k.CTextView;
import seldavio.lovecounter.love_k.PasscodeView;

import reminder.Reminder;

public class V_No extends AppCompatActivity {

    /**
     * Read from the "_id" extra in onCreate and stays 0 when the intent has no extras; it keys the
     * load in onResume, the delete and the edit intent.
     */
    private long noteId;
    int screenWidth;
    int screenHeight;
    /**
     * Note text colour from the last load; 0 means no colour is applied, so the layout's own
     * colour stays.
     */
    int textColor;
    /**
     * Raw stored date, parsed as yyyy-MM-dd HH:mm:ss for the header and passed unchanged to the
     * edit screen.
     */
    String date;

    ImageView alarmIcon;
    ImageView backImage;
    ImageView okButton;
    ImageView backButton;

    CTextView alarmDate;
    CTextView dayInt;
    CTextView dayString;
    CTextView monthYear;
    CTextView timeText;

    TextView titleText;
    TextView noteText;
    TextView editButton;
    TextView deleteButton;
    TextView shareButton;

    FrameLayout adContainer;
    FrameLayout upFrame;

    LinearLayout viewLinear;
    LinearLayout alarmLayout;
    LinearLayout passwordLayout;
    LinearLayout titleAlarmLayout;

    RecyclerView recyclerView;

    AdView adView;
    PhotoGridAdapter adapter;
    PasscodeView passcodeView;
    Button digitButton1, digitButton2, digitButton3;
    Button digitButton4, digitButton5, digitButton6;
    Button digitButton7, digitButton8, digitButton9, digitButton0;
    SharedPreferences prefs;
    /**
     * Starts empty but becomes null when the intent has no "search" extra, which is why every use
     * tests for null.
     */
    String searchQuery = "";
    /**
     * Empty means no lock. It is first taken from the intent, then replaced by the stored value
     * after each load.
     */
    String notePassword = "";
    String passwordHint = "";
    TextView passcodeHint;
    /**
     * Read from "note_bolum" and only passed on to the edit screen.
     */
    int noteType;

    /**
     * Set to the current activity in onCreate, before the banner and note loads read it; being
     * static it holds the most recently created instance.
     */
    @SuppressLint("StaticFieldLeak")
    static Context appContext;

    boolean hasPhotos = false;
    /**
     * Taken from the loaded note and may be null; it is passed to the photo viewer and the edit
     * screen.
     */
    ArrayList<BackgroundSpec> photos;
    boolean adsRemoved;

    /**
     * The note is deleted only when the dialog reports confirmation to onDeleteConfirmed.
     */
    private void confirmDelete() {
        DialogHelper2.confirmDelete(this, this::onDeleteConfirmed);
    }

    /**
     * With photos, the top frame gets a fixed height and holds a coloured title band over a
     * horizontal photo strip; without them, everything wraps its content and the strip is hidden.
     */
    private void updatePhotoLayout(boolean hasPhotos, int screenHeight, int screenWidth, List<BackgroundSpec> photos) {
        if (hasPhotos) {
            // Example: screenHeight 2700 gives upHeight 1000 (2700 / 2.7) and titleHeight 642
            // (2700 / 4.2 = 642.86, truncated).
            int upHeight = (int) (screenHeight / 2.7f);
            int titleHeight = (int) (screenHeight / 4.2f);
            LinearLayout.LayoutParams upParams = new LinearLayout.LayoutParams(screenWidth, upHeight);
            upFrame.setLayoutParams(upParams);
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(screenWidth, titleHeight);
            titleAlarmLayout.setLayoutParams(titleParams);
            titleAlarmLayout.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
            // Twice the gap between frame and band: (1000 - 642) * 2 = 716 px for the example
            // above, aligned to the bottom of the frame.
            FrameLayout.LayoutParams recyclerParams = new FrameLayout.LayoutParams(screenWidth, (upHeight - titleHeight) * 2);
            recyclerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            recyclerView.setLayoutParams(recyclerParams);
            recyclerView.setVisibility(View.VISIBLE);
            // A tap opens Page_A at that position with the whole photo list; long presses do
            // nothing.
            adapter = new PhotoGridAdapter(this, photos, 4, 350, 350, "view_note", new PhotoGridAdapter.ItemListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        Intent intent = new Intent(V_No.this, Page_A.class);
                        intent.putExtra("position", position);
                        intent.putExtra("bolum", "note");
                        // The cast lets putExtra take the list. It succeeds because the caller
                        // passes the ArrayList field, and ArrayList is Serializable.
                        intent.putExtra("photos", (Serializable) photos);
                        startActivity(intent);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            titleText.setTextColor(Color.WHITE);
            alarmDate.setTextColor(Color.WHITE);
        } else {
            // Without photos, the title band loses its colour and the text turns black so it stays
            // readable on the plain background.
            LinearLayout.LayoutParams upParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            upFrame.setLayoutParams(upParams);
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleAlarmLayout.setLayoutParams(titleParams);
            titleAlarmLayout.setBackgroundColor(0);
            titleText.setTextColor(Color.BLACK);
            alarmDate.setTextColor(Color.BLACK);
            recyclerView.setVisibility(View.GONE);
        }
        // The icon is tinted to match the text: white on the band, black otherwise. This reads the
        // view's current drawable, so alarmIcon must already have one.
        Drawable drawable = alarmIcon.getDrawable();
        if (hasPhotos) {
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        } else {
            drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        }
        alarmIcon.setImageDrawable(drawable);
    }

    /**
     * Builds a banner with the ad unit from resources and a size from AdUtil, starts loading with
     * onBannerLoadResult as the callback, then places it alone in adContainer with 5 dp above and
     * below. The cast needs adContainer's layout params to be LinearLayout params. Any exception
     * here is logged and the screen carries on without an ad.
     */
    private void loadBanner(Context context) {
        try {
            adView = new AdView(context);
            adView.setAdUnitId(context.getResources().getString(R.string.banner_other));
            adView.setAdSize(AdUtil.getAdSize(context));
            adView.loadAd(AdUtil.buildAdRequest(context, adView, this::onBannerLoadResult));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            lp.topMargin = ScreenUtil.dpToPx(context, 5);
            lp.bottomMargin = ScreenUtil.dpToPx(context, 5);
            adContainer.setLayoutParams(lp);
            adContainer.removeAllViews();
            adContainer.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDeleteConfirmed(boolean ok) {
        if (ok) {
            // This method opens the connection and ActionCallback closes it on either outcome, so
            // the callback owns the open database.
            LoveDatabase database = new LoveDatabase(appContext);
            database.openDatabase();
            database.deleteNote(this, noteId, new ActionCallback(this, database));
        }
    }

    private void onBannerLoadResult(boolean loaded) {
        // Clearing the reference makes onPause, onResume and onDestroy skip the banner.
        if (!loaded) adView = null;
    }

    private void onPasscodeEntered(String enteredPasscode) {
        // Compares against notePassword as last set, from the intent or the latest load. A
        // mismatch clears the typed digits and shows an error prompt, leaving the lock up.
        if (enteredPasscode.equals(notePassword)) {
            passwordLayout.setVisibility(View.GONE);
        } else {
            passcodeView.clearPasscode();
            passcodeHint.setText(getResources().getString(R.string.sifreeslesmiyor));
        }
    }

    // Shared handler for the keypad, toolbar and action buttons
    private View.OnClickListener createKeypadListener() {
        // onCreate calls this once per button, so each button holds its own instance. The button
        // is told apart by its view id.
        return new DebouncedClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onSingleClick(View view) {
                Intent intent;
                switch (view.getId()) {
                    case R.id.button1:
                        // Each digit is appended to the passcode view's text; checking against the
                        // password is left to the view's entry listener.
                        passcodeView.setText(passcodeView.getText().toString() + "1");
                        break;
                    case R.id.button2:
                        passcodeView.setText(passcodeView.getText().toString() + "2");
                        break;
                    case R.id.button3:
                        passcodeView.setText(passcodeView.getText().toString() + "3");
                        break;
                    case R.id.button4:
                        passcodeView.setText(passcodeView.getText().toString() + "4");
                        break;
                    case R.id.button5:
                        passcodeView.setText(passcodeView.getText().toString() + "5");
                        break;
                    case R.id.button6:
                        passcodeView.setText(passcodeView.getText().toString() + "6");
                        break;
                    case R.id.button7:
                        passcodeView.setText(passcodeView.getText().toString() + "7");
                        break;
                    case R.id.button8:
                        passcodeView.setText(passcodeView.getText().toString() + "8");
                        break;
                    case R.id.button9:
                        passcodeView.setText(passcodeView.getText().toString() + "9");
                        break;
                    case R.id.button0:
                        passcodeView.setText(passcodeView.getText().toString() + "0");
                        break;
                    case R.id.button_geri:
                        // Clears all typed digits rather than removing the last one.
                        passcodeView.clearPasscode();
                        break;
                    case R.id.button_ok:
                        // The ok button does not submit the passcode. It shows the stored hint in
                        // a dialog with a single cancel button, or an error toast when there is no
                        // hint. The holder's count carries the cancel button's background
                        // drawable.
                        List<LabelHolder> buttonList = new ArrayList<>();
                        LabelHolder lh = new LabelHolder();
                        lh.setLabel(getResources().getString(R.string.cancel));
                        lh.setCount(R.drawable.button_bg_red);
                        buttonList.add(lh);

                        if (passwordHint != null && !passwordHint.isEmpty()) {
                            DialogHelper2.showCustomDialog(V_No.this,
                                    true,
                                    R.drawable.ic_lock_white_48dp,
                                    R.drawable.button_oval_trans,
                                    false, false,
                                    "", "", getResources().getString(R.string.ipucu), passwordHint, buttonList, null);
                        } else {
                            DialogHelper.showErrorToast(V_No.this, getResources().getString(R.string.ipucuyok));
                        }
                        break;
                    case R.id.image_back:
                        onBackPressed();
                        break;
                    case R.id.textView_share:
                        // The subject and body are the plain strings of the displayed title and
                        // text, so any search highlighting is dropped.
                        Intent i = new Intent(android.content.Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(android.content.Intent.EXTRA_SUBJECT, titleText.getText().toString());
                        i.putExtra(android.content.Intent.EXTRA_TEXT, noteText.getText().toString());
                        startActivity(Intent.createChooser(i, getResources().getString(R.string.share)));
                        break;
                    case R.id.textView_edit:
                        // The edit screen gets the displayed title and text, the fields kept from
                        // the last load and the note id. A null search becomes empty, and photos
                        // may be null for a note without photos.
                        intent = new Intent(V_No.this, Ad_N.class);
                        intent.putExtra("note_title", titleText.getText().toString());
                        intent.putExtra("note_desc", noteText.getText().toString());
                        intent.putExtra("note_date", date);
                        intent.putExtra("note_password", notePassword);
                        intent.putExtra("note_textcolor", textColor);
                        intent.putExtra("_id", noteId);
                        intent.putExtra("note_bolum", noteType);
                        intent.putExtra("search", searchQuery == null || searchQuery.isEmpty() ? "" : searchQuery);
                        intent.putExtra("photos", photos);
                        startActivity(intent);
                        break;
                    case R.id.textView_delete:
                        confirmDelete();
                        break;
                }
            }
        };
    }

    private void registerPasscodeListener() {
        passcodeView.setPasscodeEntryListener(enteredPasscode ->
                onPasscodeEntered(enteredPasscode));
    }

    /**
     * Both outcomes use RESULT_OK, and callers tell them apart by ERROR_EXTRA. The activity
     * finishes even if building the result threw.
     */
    final void returnResult(String message, boolean error) {
        try {
            Intent i = new Intent();
            i.putExtra(Cal_Act.MESSAGE_EXTRA, message);
            i.putExtra(Cal_Act.ERROR_EXTRA, error);
            setResult(Activity.RESULT_OK, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    @SuppressLint("SuspiciousIndentation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_note);
        // Must be set before loadBanner and the LoadNoteTask in onResume, which both read it.
        appContext = this;
        prefs = getSharedPreferences(getString(R.string.preferencs), Context.MODE_PRIVATE);
        if (getWindow() != null) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.statusbar));
        }
        adsRemoved = AppPrefs.isPremium(this);
        screenWidth = ScreenUtil.getScreenWidth(this);
        screenHeight = ScreenUtil.getScreenHeight(this);
        upFrame = findViewById(R.id.up_framelayout);
        titleAlarmLayout = findViewById(R.id.titleandalarmlayout);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setBackgroundColor(0);
        viewLinear = findViewById(R.id.viewlinear);
        // A null listener still makes the view clickable, so taps on it are consumed instead of
        // reaching views underneath.
        viewLinear.setOnClickListener(null);
        alarmLayout = findViewById(R.id.alarm_layout);
        passwordLayout = findViewById(R.id.password_layout);
        alarmIcon = findViewById(R.id.image_alarm_icon);
        alarmDate = findViewById(R.id.text_alarm_date);
        titleText = findViewById(R.id.TitleText);
        noteText = findViewById(R.id.NoteText);
        dayInt = findViewById(R.id.textdayint);
        dayString = findViewById(R.id.textdaystring);
        monthYear = findViewById(R.id.textmonthyear);
        timeText = findViewById(R.id.texttime);
        editButton = findViewById(R.id.textView_edit);
        deleteButton = findViewById(R.id.textView_delete);
        shareButton = findViewById(R.id.textView_share);
        backImage = findViewById(R.id.image_back);
        passcodeView = findViewById(R.id.passcode_view);
        passcodeHint = findViewById(R.id.textView12);
        // The prompt is reset here; onPasscodeEntered swaps it for an error message after a wrong
        // entry.
        passcodeHint.setVisibility(View.VISIBLE);
        passcodeHint.setText(getResources().getString(R.string.sifregir));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setNestedScrollingEnabled(false);
        adContainer = findViewById(R.id.ads_container);
        // Premium users get no banner, so adView stays null and the lifecycle calls skip it.
        if (adsRemoved) {
            adContainer.setVisibility(View.GONE);
        } else {
            loadBanner(appContext);
        }
        digitButton1 = findViewById(R.id.button1);
        digitButton2 = findViewById(R.id.button2);
        digitButton3 = findViewById(R.id.button3);
        digitButton4 = findViewById(R.id.button4);
        digitButton5 = findViewById(R.id.button5);
        digitButton6 = findViewById(R.id.button6);
        digitButton7 = findViewById(R.id.button7);
        digitButton8 = findViewById(R.id.button8);
        digitButton9 = findViewById(R.id.button9);
        digitButton0 = findViewById(R.id.button0);
        okButton = findViewById(R.id.button_ok);
        backButton = findViewById(R.id.button_geri);
        // Each button gets a fresh listener from the shared factory; the switch inside picks the
        // action by id.
        digitButton1.setOnClickListener(createKeypadListener());
        digitButton2.setOnClickListener(createKeypadListener());
        digitButton3.setOnClickListener(createKeypadListener());
        digitButton4.setOnClickListener(createKeypadListener());
        digitButton5.setOnClickListener(createKeypadListener());
        digitButton6.setOnClickListener(createKeypadListener());
        digitButton7.setOnClickListener(createKeypadListener());
        digitButton8.setOnClickListener(createKeypadListener());
        digitButton9.setOnClickListener(createKeypadListener());
        digitButton0.setOnClickListener(createKeypadListener());
        okButton.setOnClickListener(createKeypadListener());
        backButton.setOnClickListener(createKeypadListener());
        editButton.setOnClickListener(createKeypadListener());
        deleteButton.setOnClickListener(createKeypadListener());
        shareButton.setOnClickListener(createKeypadListener());
        backImage.setOnClickListener(createKeypadListener());
        // The lock starts hidden. It is shown here only when the intent carries a non-empty
        // password, and onPostExecute checks again against the stored one. The null listener makes
        // the overlay swallow taps meant for the note beneath.
        passwordLayout.setVisibility(View.GONE);
        passwordLayout.setOnClickListener(null);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getLong returns 0 when the key is absent.
            noteId = bundle.getLong("_id");
            noteType = bundle.getInt("note_bolum");
            searchQuery = bundle.getString("search");
            notePassword = bundle.getString("note_password");
            if (notePassword != null && !notePassword.isEmpty()) {
                passwordLayout.setVisibility(View.VISIBLE);
                // The listener is registered only while the lock is shown, so notes without a
                // password never check entries.
                registerPasscodeListener();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner only if it was created and did not fail to load.
        if (adView != null) adView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) adView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The note is reloaded on every resume, so changes made in the edit screen show on return.
        // An AsyncTask can run only once, so a new one is created each time.
        LoadNoteTask task = new LoadNoteTask();
        task.execute(noteId);
        if (adView != null) adView.resume();
    }

    /**
     * Reads the note on a background thread and fills the views on the main thread. The database
     * opened in doInBackground is closed at the end of onPostExecute, which also runs the reminder
     * lookup on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadNoteTask extends AsyncTask<Long, Object, Note> {
        /**
         * Built when the task is created, from the context stored in onCreate.
         */
        LoveDatabase database = new LoveDatabase(appContext);

        @Override
        protected Note doInBackground(Long... ids) {
            database.openDatabase();
            // ids[0] is the noteId passed by onResume.
            return database.getNoteById(ids[0]);
        }

        @SuppressLint({"SetTextI18n", "SuspiciousIndentation"})
        @Override
        protected void onPostExecute(Note result) {
            super.onPostExecute(result);
            try {
                // A null result throws NullPointerException here. The catch at the end turns it
                // into an error result that finishes the screen, and so does a null date from
                // requireNonNull.
                long resultId = result.getId();
                String title = result.getTitle();
                String description = result.getDescription();
                notePassword = result.getPassword();
                passwordHint = result.getPasswordHint();
                date = result.getDate();
                textColor = result.getTextColor();
                photos = result.getPhotos();
                // An empty list counts as no photos, the same as null, so the compact layout is
                // used.
                hasPhotos = photos != null && photos.size() != 0;
                updatePhotoLayout(hasPhotos, screenHeight, screenWidth, photos);
                Reminder reminder = database.getReminderByNoteId(resultId);
                if (reminder != null) {
                    try {
                        String dateStr = reminder.getDate();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date strDate = dateFormat.parse(dateStr);
                        Objects.requireNonNull(strDate);
                        // The reminder line is shown only for a reminder still in the future. A
                        // past reminder leaves the line as it was, and so does a date that fails
                        // to parse.
                        if (strDate.getTime() > new Date().getTime()) {
                            alarmLayout.setVisibility(View.VISIBLE);
                            alarmDate.setText(dateStr);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Empty stored password hides the lock. A non-empty one shows it and registers the
                // listener, but only if the lock was hidden, for example after an earlier unlock.
                // A null password leaves the lock as it is.
                if (notePassword != null && notePassword.isEmpty()) {
                    passwordLayout.setVisibility(View.GONE);
                } else {
                    if (notePassword != null && passwordLayout.getVisibility() == View.GONE) {
                        passwordLayout.setVisibility(View.VISIBLE);
                        registerPasscodeListener();
                    }
                }
                // 0 leaves the layout's text colour in place.
                if (textColor != 0) {
                    noteText.setTextColor(textColor);
                }
                if (title != null) {
                    // The search term is highlighted in the title and, below, in the body; an
                    // empty term is passed when there is none.
                    titleText.setText(TextHighlighter.highlight(V_No.this, title, searchQuery == null || searchQuery.isEmpty() ? "" : searchQuery));
                }
                if (description != null) {
                    noteText.setText(TextHighlighter.highlight(V_No.this, description, searchQuery == null || searchQuery.isEmpty() ? "" : searchQuery));
                }
                if (date != null) {
                    try {
                        Calendar dateCalendar = Calendar.getInstance();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date strDate = dateFormat.parse(date);
                        Objects.requireNonNull(strDate);
                        dateCalendar.setTime(strDate);
                        String chosenMonth = dateCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                        String chosenDay = dateCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                        // Example: a stored "…-03-07 09:05:00" shows day 7, the weekday and month
                        // names in the device locale, the year, and time 09:05, because %02d pads
                        // single digits.
                        dayInt.setText(String.valueOf(dateCalendar.get(Calendar.DATE)));
                        dayString.setText(chosenDay);
                        monthYear.setText(chosenMonth + " " + dateCalendar.get(Calendar.YEAR));
                        String hour = String.format("%02d", dateCalendar.get(Calendar.HOUR_OF_DAY));
                        String minute = String.format("%02d", dateCalendar.get(Calendar.MINUTE));
                        timeText.setText(hour + ":" + minute);
                    } catch (ParseException pe) {
                        // An unparsable date shows dashes in all four header fields instead of
                        // stale or blank values.
                        dayInt.setText("-");
                        dayString.setText("-");
                        monthYear.setText("-");
                        timeText.setText("-");
                        pe.printStackTrace();
                    }
                }
            } catch (NullPointerException e) {
                returnResult(getResources().getString(R.string.hataolustu_notyok), true);
            }
            // Keep the lock hidden if the passcode already entered matches
            if (notePassword != null && !notePassword.isEmpty()) {
                // The block above re-shows the lock on every resume, so this spares a user who
                // already unlocked from typing again. It relies on the passcode view still holding
                // the correct digits, which a successful entry does not clear.
                if (passcodeView != null && !passcodeView.getText().toString().isEmpty()) {
                    if (notePassword.equals(passcodeView.getText().toString())) {
                        passwordLayout.setVisibility(View.GONE);
                    }
                }
            }

            // Runs after the reminder lookup above and even after returnResult has been called for
            // a missing note.
            database.closeDatabase();
        }
    }

}
