/*
 * Runs the screen for writing a new note or editing one handed over in the intent extras. A note
 * has a title, body, text color, password, note date, optional reminder alarm and a horizontal
 * strip of attached photos. Every button shares a ButtonClickListener that calls back into the
 * package-private methods and fields here, and the small callback classes close each LoveDatabase
 * they are given. Saving updates or inserts the note and may add and schedule a reminder;
 * DeleteNoteTask then writes rows for photos with server id 0 and finishes. Leaving with unsaved
 * changes asks first, and a confirmed exit deletes those photos' files before finishing.
 */
package seldavio.lovecounter.love_no;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import model.BackgroundSpec;
import gallery.PhotoGridAdapter;

import alarm.AlarmScheduler;
import reminder.Reminder;

import app.dialog.AdUtil;
import app.dialog.AppPrefs;
import app.dialog.DialogHelper;
import app.dialog.DialogHelper2;
import app.dialog.LabelHolder;
import app.dialog.Logger;
import app.dialog.ScreenUtil;
import app.dialog.SpacingDecoration;
import app.dialog.StoragePaths;
import app.dialog.TextHighlighter;

import app.love.db.LoveDatabase;
import app.love.db.StatusCallback;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_ca.Cal_Act;
import seldavio.lovecounter.love_h.M_A;
import seldavio.lovecounter.love_k.CropActivityAll;

public class Ad_N extends AppCompatActivity {

    Context context;
    SharedPreferences prefs;
    TextView exitButton;
    TextView saveButton;
    TextView colorButton;
    ImageView lockButton;
    EditText noteEdit;
    EditText titleEdit;
    LinearLayout contentLayout;
    ImageView addPhotoButton;
    RecyclerView photoList;
    PhotoGridAdapter photoAdapter;
    TextView dayText;
    TextView dayNameText;
    TextView monthYearText;
    TextView timeText;
    ImageView backButton;
    ImageView alarmButton;
    /**
     * Note date from the extras in yyyy-MM-dd HH:mm:ss; it picks the date shown on open and is
     * where showEditDatePicker starts.
     */
    String noteDate;
    /**
     * When set, updateTimestamp keeps this as the date part and appends the current time to it.
     */
    String onlyDate;
    /**
     * Date stored with a new note or written to a stored one; set by updateTimestamp or
     * onReminderDateTimeSet, and read back by SaveReminderCallback.
     */
    String createdDate;
    /**
     * Null when the screen was opened without extras; the database writes for an existing note
     * also require it to be non-null.
     */
    Bundle extras;
    /**
     * 0, the getLong default when no "_id" was passed, means the note is not stored yet; 0 and -1
     * are both treated as no stored note before any update.
     */
    long noteId = 0;
    String noteTitle;
    String noteDesc;
    SimpleDateFormat dateFormat;
    AdView adView;
    FrameLayout adContainer;
    /**
     * True hides the ad container and never creates adView.
     */
    boolean adFree;
    /**
     * 0 keeps the layout's text color; any other value is applied to the body and saved with the
     * note.
     */
    int textColor = 0;
    /**
     * reminderDate holds the picked alarm time in yyyy-MM-dd HH:mm:ss and is empty until one is
     * chosen; password and passwordHint wait here until saved, and an empty password means
     * unlocked.
     */
    String reminderDate = "", password = "", passwordHint = "";
    /**
     * 0 is a plain note with the alarm button hidden; any other value makes saving a new note
     * require a reminderDate.
     */
    int reminderType = 0;
    String searchText = "";
    /**
     * Set by edits, added photos and date picks; while true, leaving asks for confirmation.
     */
    boolean dirty = false;
    /**
     * True once a new note's date was picked, so saveNote keeps that createdDate instead of
     * stamping the save time.
     */
    boolean reminderSet = false;
    /**
     * Photos in the strip; entries with server id 0 exist only as files until DeleteNoteTask
     * stores their rows, and they are the ones deleted when leaving without saving.
     */
    List<BackgroundSpec> photos = null;

    /**
     * Sets up the views and the photo strip, and fills the screen from the extras only when they
     * are present; the body's text watcher is added in every case.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_add);
        context = this;
        prefs = getSharedPreferences(getString(R.string.preferencs), Context.MODE_PRIVATE);
        if (getWindow() != null) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.statusbar));
        }
        adFree = AppPrefs.isPremium(this);
        // Formatter for the date stamped on newly added photos, using the same pattern as every
        // date string on this screen.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        exitButton = findViewById(R.id.textView_exit);
        saveButton = findViewById(R.id.textView_save);
        colorButton = findViewById(R.id.textView_color);
        lockButton = findViewById(R.id.image_lock);
        noteEdit = findViewById(R.id.noteEdit);
        titleEdit = findViewById(R.id.title_edit);
        contentLayout = findViewById(R.id.linearLayout);
        addPhotoButton = findViewById(R.id.image_add);
        photoList = findViewById(R.id.recyclerview);
        dayText = findViewById(R.id.textdayint);
        dayNameText = findViewById(R.id.textdaystring);
        monthYearText = findViewById(R.id.textmonthyear);
        timeText = findViewById(R.id.texttime);
        backButton = findViewById(R.id.image_back);
        alarmButton = findViewById(R.id.image_alarm);
        photos = new ArrayList<>();
        photoAdapter = new PhotoGridAdapter(Ad_N.this, photos, 4, 350, 350, "add_note", null);
        photoList.setAdapter(photoAdapter);
        photoList.addItemDecoration(new SpacingDecoration(5, 0));
        photoList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        photoList.setHasFixedSize(true);
        photoList.setItemViewCacheSize(20);
        photoList.setDrawingCacheEnabled(true);
        photoList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Clearing the reference makes the first refreshPhotoList build a new adapter that carries
        // the delete-on-tap handler; the adapter set above stays on the list until then.
        photoAdapter = null;
        adContainer = findViewById(R.id.ads_container);
        // Premium users get no ad view, so adView stays null and the lifecycle methods skip it.
        if (adFree) {
            adContainer.setVisibility(View.GONE);
        } else {
            loadBannerAd(context);
        }

        // Each view gets its own listener instance, and the listener tells buttons apart by
        // comparing the tapped view with these fields.
        exitButton.setOnClickListener(createClickListener());
        saveButton.setOnClickListener(createClickListener());
        alarmButton.setOnClickListener(createClickListener());
        addPhotoButton.setOnClickListener(createClickListener());
        colorButton.setOnClickListener(createClickListener());
        lockButton.setOnClickListener(createClickListener());
        backButton.setOnClickListener(createClickListener());
        dayText.setOnClickListener(createClickListener());
        monthYearText.setOnClickListener(createClickListener());
        timeText.setOnClickListener(createClickListener());
        addPhotoButton.setVisibility(View.VISIBLE);
        lockButton.setVisibility(View.VISIBLE);
        // Without extras nothing in the block below runs: the date views stay as laid out, no
        // title font is applied, and createdDate stays null until saveNote fills it.
        extras = this.getIntent().getExtras();
        if (extras != null) {
            // Missing keys fall back to Bundle defaults, 0 for numbers and null for strings, so an
            // intent without "_id" opens a new note.
            noteId = extras.getLong("_id");
            textColor = extras.getInt("note_textcolor");
            noteDate = extras.getString("note_date");
            onlyDate = extras.getString("onlydate");
            password = extras.getString("note_password");
            reminderType = extras.getInt("note_bolum");
            noteTitle = extras.getString("note_title");
            noteDesc = extras.getString("note_desc");
            searchText = extras.getString("search");
            // Replaces the empty list created above; a missing entry gives null, which is turned
            // back into an empty list so later size checks and adds still work.
            photos = (List<BackgroundSpec>) extras.getSerializable("photos");
            if (photos == null) {
                photos = new ArrayList<>();
            }

            if (reminderType == 0) {     // not reminder
                alarmButton.setVisibility(View.GONE);
            } else {     // reminder
                alarmButton.setVisibility(View.VISIBLE);
                Drawable myDrawable = getResources().getDrawable(R.drawable.ic_access_alarm_white_48dp);
                myDrawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
                alarmButton.setImageDrawable(myDrawable);
            }
            // Fills createdDate so a new note's header has a date to show; when noteDate is
            // present it is shown instead.
            updateTimestamp();
            showDateTime(noteDate == null || noteDate.isEmpty() ? createdDate : noteDate);
            // A null password becomes empty and leaves the lock icon as laid out; otherwise the
            // icon shows whether a password is set.
            if (password == null) {
                password = "";
            } else {
                lockButton.setImageResource(password.isEmpty() ? R.drawable.baseline_lock_open_white_48 : R.drawable.ic_lock_white_48dp);
            }
            if (textColor != 0) {             //set TextColor
                noteEdit.setTextColor(textColor);
            }
            if (noteDesc != null) {
                noteEdit.setText(TextHighlighter.highlight(this, noteDesc, searchText == null || searchText.isEmpty() ? "" : searchText));
            }
            if (noteTitle != null) {
                titleEdit.setText(TextHighlighter.highlight(this, noteTitle, searchText == null || searchText.isEmpty() ? "" : searchText));
            }
            // The path stored under "font" wins over the app default, and only the title gets the
            // typeface; a path missing from the assets makes createFromAsset throw here.
            final String font = prefs.getString("font", AppPrefs.getFontPath(context));
            final Typeface typeface = Typeface.createFromAsset(getAssets(), font);
            titleEdit.setTypeface(typeface);
            // The strip is shown only for a note that has an id and at least one photo; otherwise
            // it appears once photos are added in onActivityResult.
            if (noteId != 0) {
                if (photos != null && photos.size() != 0) {
                    photoList.setVisibility(View.VISIBLE);
                    refreshPhotoList(photos);
                } else {
                    photoList.setVisibility(View.GONE);
                }
            } else {
                photoList.setVisibility(View.GONE);
            }
        }

        contentLayout.setOnClickListener(null);
        noteEdit.setHint(getResources().getString(R.string.notyaz) + "...");


        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For a new note, typing and then erasing everything resets dirty to false unless
                // photos were added or a date was picked. For an existing note, any edit marks it
                // dirty and stays that way.
                if (noteDesc == null)
                    dirty = !noteEdit.getText().toString().isEmpty() || !photos.isEmpty() || reminderSet;
                else
                    dirty = true;
            }
        });
    }

    /**
     * Creates the banner and starts loading it with onBannerAdStateChanged as the state callback.
     * It gives the container 5dp top and bottom margins and replaces any earlier child; any
     * exception is printed and leaves the screen without a banner.
     */
    private void loadBannerAd(final Context context) {
        try {
            adView = new AdView(context);
            adView.setAdUnitId(context.getResources().getString(R.string.banner_other));
            adView.setAdSize(AdUtil.getAdSize(context));
            adView.loadAd(AdUtil.buildAdRequest(context, adView, this::onBannerAdStateChanged));

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            layoutParams.topMargin = ScreenUtil.dpToPx(context, 5);
            layoutParams.bottomMargin = ScreenUtil.dpToPx(context, 5);
            adContainer.setLayoutParams(layoutParams);

            adContainer.removeAllViews();
            adContainer.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Back goes through the same unsaved-changes check as the back arrow instead of finishing at
     * once.
     */
    @Override
    public void onBackPressed() {
        onExitRequested();
    }

    private View.OnClickListener createClickListener() {
        return new ButtonClickListener(this);
    }

    /**
     * Removes an unsaved photo (server id 0) at index: its gallery file is deleted if present,
     * then the entry is dropped and the strip refreshed. Entries with a non-zero server id are
     * left as they are, and index must be in range or get throws.
     */
    private void deletePhoto(int index) {
        if (photos != null && photos.size() != 0) {
            if (photos.get(index).getServerId() == 0) {
                File file = new File(StoragePaths.getLoveCounterDir(), StoragePaths.getGalleryPath() + photos.get(index).getFileName());
                if (file.exists()) {
                    if (file.delete()) {
                        Logger.logError("Ad_N", "FİLE_DELETED_2");
                    }
                }
                photos.remove(index);
                refreshPhotoList(photos);
            }
        }
    }

    /**
     * Called by ButtonClickListener only after it has checked that the body is not blank.
     */
    final void saveNote() {

        // Opened here and closed in whichever outcome callback the update or insert below reaches.
        LoveDatabase database = new LoveDatabase(context);
        database.openDatabase();
        final String title = titleEdit.getText().toString();
        String body = noteEdit.getText().toString();

        // An empty title falls back to the first 20 characters of the body: "Dinner at the harbour
        // tonight" gives "Dinner at the harbou", and a body shorter than 20 is used whole.
        String savedTitle = title.isEmpty() ? (noteEdit.getText().toString().substring(0, Math.min(noteEdit.getText().toString().length(), 20))) : title;
        // Stored note: the text is updated in place, then DeleteNoteTask stores any photos added
        // in this session and closes the screen.
        if (noteId != 0 && noteId != -1) {

            database.updateNote(noteId, savedTitle, body, new StatusCallback() {
                @Override
                public void onSuccess(String message) {
                    database.closeDatabase();
                    new DeleteNoteTask().execute(noteId);
                }

                @Override
                public void onError(String error) {
                    database.closeDatabase();
                    // On failure the screen still closes after the toast, so the edits are not
                    // kept.
                    DialogHelper.showErrorToast(Ad_N.this, getResources().getString(R.string.hataolustu));
                    closeScreen();
                }
            });
        } else {
            // A reminder note needs a time picked first; the notice bar points at the alarm button
            // and nothing is saved.
            if (reminderType != 0 && reminderDate.isEmpty()) {
                DialogHelper2.showNoticeBar(this, alarmButton, getResources().getString(R.string.hatirlatisaat), 80, false, Color.parseColor("#f44336"), R.layout.tooltip_custom_red, true);
            } else {
                // Without a picked date the stored date is the save time, or onlyDate plus the
                // save time, not the time the screen opened.
                if (!reminderSet) {
                    updateTimestamp();
                }
                int defaultBackgroundColor = Color.parseColor("#f3f3f3");
                // The callback's noteId is the new row id and shadows the field; the reminder and
                // photo rows are linked to it because the field is still 0 for a new note.
                database.insertNote(savedTitle, body, createdDate, "", defaultBackgroundColor, textColor, 0, reminderType, password, passwordHint, noteId -> {
                    // Eğer hatırlatıcı seçilmişse, ekleniyor
                    Logger.logError("Saveeeee", "evet Log_Id : " + createdDate);
                    if (reminderDate != null && !reminderDate.isEmpty()) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        try {
                            Date date = formatter.parse(reminderDate);
                            // A reminder time that has already passed when saving is dropped
                            // without a message, while the note itself is still stored.
                            if (Objects.requireNonNull(date).getTime() > new Date().getTime()) {
                                Calendar cal = Calendar.getInstance();
                                // The calendar gets the parsed reminder time, the row is inserted
                                // with the same string, and the alarm is then scheduled under the
                                // row id it returns.
                                cal.setTime(Objects.requireNonNull(formatter.parse(reminderDate)));
                                database.insertReminder(noteId, 0, reminderDate, 0, "note", "", reminderId -> scheduleReminder(cal, reminderId));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            DialogHelper.showErrorToast(Ad_N.this, getResources().getString(R.string.hataolustu) + " " + e.getMessage());
                        }
                    }

                    // Notun kaydı bitirilir
                    database.closeDatabase();
                    try {
                        // Sets the static flag on Cal_Act only while it is still null, leaving an
                        // existing true or false unchanged.
                        if (Cal_Act.sessionFlag == null) {
                            Cal_Act.sessionFlag = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Fotoğraflanı normal listeye alır
                    new DeleteNoteTask().execute(noteId);
                });
            }
        }
    }

    /**
     * Schedules the alarm under the reminder row id; 0 and -1 are taken as a failed insert and
     * only produce an error toast.
     */
    private void scheduleReminder(Calendar cal, long reminderId) {
        if (reminderId != 0 && reminderId != -1) {
            AlarmScheduler scheduler = new AlarmScheduler(this);
            scheduler.schedule(reminderId, cal);
        } else {
            DialogHelper.showErrorToast(this, getResources().getString(R.string.hataolustu));
        }
    }

    /**
     * At 14:05:09 with onlyDate empty the result is the full current timestamp; with onlyDate set
     * it is onlyDate + " 14:05:09", so a date handed in keeps its day but gets the current time.
     */
    private void updateTimestamp() {
        Date now = new Date();
        final String finalDate;

        if (onlyDate == null || onlyDate.isEmpty()) {
            SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            finalDate = curFormater.format(now);
        } else {
            SimpleDateFormat curFormater = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            String formatTime = curFormater.format(now);
            finalDate = onlyDate + " " + formatTime;
        }

        createdDate = finalDate;
    }

    /**
     * Deletes a photo that already has a server id through LoveDatabase.deletePhoto, which gets
     * both the id and the file name; the list entry is removed only on success.
     */
    private void deleteNote(BackgroundSpec photo, int i) {
        LoveDatabase db = new LoveDatabase(this);
        db.openDatabase();
        String photoName = photo.getFileName();
        db.deletePhoto(this, photo.getServerId(), photoName, new StatusCallback() {
            @SuppressLint("SuspiciousIndentation")
            @Override
            public void onSuccess(String message) {
                if (photos != null && photos.size() != 0) {
                    // The entry is found again by file name rather than by position, so the right
                    // item goes even if the list changed while the delete ran; with duplicate
                    // names the first match is removed.
                    int index = findIndexByName(photos, photoName);
                    if (index != -1) {
                        photos.remove(index);
                    }
                }
               refreshPhotoList(photos);
                db.closeDatabase();
            }

            @Override
            public void onError(String error) {
                db.closeDatabase();
                DialogHelper.showErrorToast(Ad_N.this, getResources().getString(R.string.hata));
            }
        });
    }

    /**
     * Creates the gallery folder if it is missing, printing and ignoring an IllegalStateException
     * from the path helpers. It then builds the adapter on the first call and passes it the list
     * on later calls.
     */
    private void refreshPhotoList(List<BackgroundSpec> photos) {
        try {
            File folderPath = new File(StoragePaths.getLoveCounterDir(), StoragePaths.getGalleryPath());
            if (!(folderPath.exists())) {
                if (folderPath.mkdirs()) {
                    Logger.logError("Ad_N", " file.mkdirs");
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (photoAdapter == null) {
            // Same layout arguments as the adapter set in onCreate; the ItemListener here is
            // empty, and taps go to the listener set on the next line, which opens the delete
            // confirmation.
            photoAdapter = new PhotoGridAdapter(context, photos, 4, 350, 350, "add_note", new PhotoGridAdapter.ItemListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            photoAdapter.setOnItemClickListener((view, position) -> onPhotoItemClick(photos, view, position));
            photoList.setAdapter(photoAdapter);
        } else {
            photoAdapter.updateItems(photos, 4);
        }
    }

    /**
     * Linear search for the first index whose file name equals name, or -1 when none does; an
     * entry with a null file name throws here.
     */
    private int findIndexByName(List<BackgroundSpec> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFileName().equals(name)) return i;
        }
        return -1;
    }

    /**
     * Request 5 is the picker started by the add-photo button and request 15 the crop screen
     * started below; results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5) {
                if (data != null) {
                    // The picker may return a list of paths, a single path, or both, and each is
                    // handled on its own.
                    ArrayList<String> returnedUris = data.getStringArrayListExtra("FilePath");    //multi
                    if (returnedUris != null) {
                        Logger.logError("Ad_N_imageUri-1", String.valueOf(returnedUris.size()));
                        // Each new entry is inserted at index 0, so returned paths A, B, C end up
                        // as C, B, A at the front of the strip, ahead of stored photos.
                        for (int i = 0; i < returnedUris.size(); i++) {
                            File imgFile = new File(returnedUris.get(i));
                            BackgroundSpec backgroundSpec = new BackgroundSpec();
                            backgroundSpec.setBolum("note");
                            backgroundSpec.setType("image");
                            // Server id 0 marks the photo as unsaved, so DeleteNoteTask inserts
                            // its row and DeleteFilesTask may delete its file; noteId is the
                            // field, which is 0 for a new note.
                            backgroundSpec.setNoteId(noteId);
                            backgroundSpec.setFileName(imgFile.getName());
                            backgroundSpec.setDate(dateFormat.format(new Date()));
                            backgroundSpec.setServerId(0);
                            photos.add(0, backgroundSpec);
                        }
                        dirty = true;
                        refreshPhotoList(photos);
                        if (!photoList.isShown()) photoList.setVisibility(View.VISIBLE);
                        if (photoList!=null) photoList.smoothScrollToPosition(0);
                    }
                    // A single path is first sent to the crop screen; its result comes back as
                    // request 15 and is added there.
                    String filePathOne = data.getStringExtra("FilePathOne");      //single
                    if (filePathOne != null) {
                        Intent intent = new Intent(this, CropActivityAll.class);
                        intent.putExtra("bolum", "note");
                        intent.putExtra("height", 0);
                        intent.putExtra("width", 0);
                        intent.putExtra("image_uri", filePathOne);
                        startActivityForResult(intent, 15);
                    }
                }

            } else if (requestCode == 15) {
                if (data != null) {
                    // Adds the cropped image the same way as the multi-select case: unsaved, at
                    // the front, with the note marked dirty.
                    String FilePath = data.getStringExtra("FilePath");
                    if (FilePath != null) {
                        File imgFile = new File(FilePath);
                        BackgroundSpec backgroundSpec = new BackgroundSpec();
                        backgroundSpec.setBolum("note");
                        backgroundSpec.setType("image");
                        backgroundSpec.setNoteId(noteId);
                        backgroundSpec.setFileName(imgFile.getName());
                        backgroundSpec.setDate(dateFormat.format(new Date()));
                        backgroundSpec.setServerId(0);
                        photos.add(0, backgroundSpec);
                        dirty = true;
                        refreshPhotoList(photos);
                        if (!photoList.isShown()) photoList.setVisibility(View.VISIBLE);
                        if (photoList!=null) photoList.smoothScrollToPosition(0);
                    }
                }
            }
        }
    }

    /**
     * Reminder picker starting at the current date and time; the chosen date and time go, together
     * with c, to onReminderDateSelected.
     */
    final void showDatePicker() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        new DatePickerDialog(this, R.style.DateDialogTheme, (view, year1, month1, dayOfMonth) -> new TimePickerDialog(Ad_N.this, R.style.DateDialogTheme, (view1, hourOfDay, minute) -> onReminderDateSelected(year1, dayOfMonth, month1, c, view1, hourOfDay, minute), hour, min, DateFormat.is24HourFormat(Ad_N.this)).show(), year, month, day).show();
    }

    /**
     * Builds "yyyy-MM-dd HH:mm:ss" with zero-padded fields. month1 is 0-based, so a picked May (4)
     * becomes "05", giving for example "2024-05-09 07:05:00". Only future times are accepted. An
     * existing note updates its stored reminder, or stores its first one, and schedules the alarm;
     * a new note just keeps reminderDate for saveNote.
     */
    private void onReminderDateSelected(int year1, int dayOfMonth, int month1, Calendar c, TimePicker view, int hourOfDay, int minute) {
        String year = String.valueOf(year1);
        String day = String.valueOf(dayOfMonth);
        String month = String.valueOf(month1 + 1);
        String hour = String.valueOf(hourOfDay);
        String min = String.valueOf(minute);
        String sDay = day.length() == 1 ? "0" + day : day;
        String sMonth = month.length() == 1 ? "0" + month : month;
        String sHour = hour.length() == 1 ? "0" + hour : hour;
        String sMin = min.length() == 1 ? "0" + min : min;
        String date = year + "-" + sMonth + "-" + sDay + " " + sHour + ":" + sMin + ":00";
        // Stored before the future-time check, so a past pick still fills reminderDate; saveNote
        // then passes its reminder check but skips the row because it tests the time again.
        reminderDate = date;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date da = formatter.parse(date);
            if (Objects.requireNonNull(da).getTime() > new Date().getTime()) {
                c.setTime(Objects.requireNonNull(formatter.parse(date)));
                // Only a stored note writes the reminder now; for a new note saveNote inserts it
                // once the note row exists.
                if (extras != null && noteId != 0 && noteId != -1) {
                    LoveDatabase db = new LoveDatabase(context);
                    db.openDatabase();
                    // An existing reminder row gets its date updated and its alarm rescheduled;
                    // otherwise a first row is inserted and scheduled.
                    Reminder reminder = db.getReminderByNoteId(noteId);
                    if (reminder != null)
                        db.updateReminderDate(noteId, reminderDate, newRowId -> updateReminder(db, reminder, c, newRowId));
                    else
                        db.insertReminder(noteId, 0, reminderDate, 0, "note", "", reminderId -> { db.closeDatabase(); scheduleReminder(c, reminderId); });
                }
            } else {
                DialogHelper.showErrorToast(this, getResources().getString(R.string.dahaerkenzaman));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            DialogHelper.showErrorToast(this, getResources().getString(R.string.hataolustu) + " " + e.getMessage());
        }
    }

    /**
     * Closes the database first, then cancels and reschedules the alarm under the existing
     * reminder's id so only the new time stays armed; reminderId is only checked for 0 or -1 as a
     * failure sign.
     */
    private void updateReminder(LoveDatabase db, Reminder reminder, Calendar c, long reminderId) {
        db.closeDatabase();
        if (reminderId != 0 && reminderId != -1) {
            new AlarmScheduler(this).cancel(reminder.getId());
            new AlarmScheduler(this).schedule(reminder.getId(), c);
            DialogHelper.showSuccessToast(this, reminderDate);
        } else {
            DialogHelper.showErrorToast(this, getResources().getString(R.string.hataolustu));
        }
    }

    /**
     * Runs after a save with the stored note's id. In the background it adds a photo row, linked
     * to that id, for every entry with server id 0; on the main thread it then closes the
     * database, finishes the screen and calls M_A.showAdIfAllowed.
     */
    @SuppressLint("StaticFieldLeak")
    class DeleteNoteTask extends AsyncTask<Long, Long, Long> {
        /**
         * Created with the task, opened in doInBackground and closed in onPostExecute.
         */
        LoveDatabase database = new LoveDatabase(Ad_N.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(Long... id) {
            database.openDatabase();
            // Entries that already have a server id are skipped, so only photos added in this
            // session get rows.
            if (photos.size() != 0) {
                for (int i = 0; i < photos.size(); i++) {
                    BackgroundSpec spec = photos.get(i);
                    if (spec.getServerId() == 0) {
                        database.insertPhoto(id[0], "note", "image", spec.getFileName(), spec.getDate(), FileId -> logFileId(FileId));
                    }
                }
            }
            return id[0];
        }

        @Override
        protected void onPostExecute(Long id) {
            database.closeDatabase();
            closeScreen();
            // An exception from M_A is printed and ignored; finishing has already been requested.
            try {
                M_A.showAdIfAllowed(context.getResources().getString(R.string.gecis));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private static void logFileId(long fileId) {
        }
    }

    // Silinmesi durumunda yüklenenlerin tekrar silinmesi lazım
    @SuppressLint("StaticFieldLeak")
    class DeleteFilesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Deletes from the gallery folder the file of every entry with server id 0, the photos
         * added in this session and never stored; stored photos keep their files, and
         * onPostExecute then finishes the screen.
         */
        @Override
        protected Void doInBackground(Void... ids) {
            if (photos.size() != 0) {
                for (int i = 0; i < photos.size(); i++) {
                    BackgroundSpec spec = photos.get(i);
                    if (spec.getServerId() == 0) {
                        File file = new File(StoragePaths.getLoveCounterDir(), StoragePaths.getGalleryPath() + spec.getFileName());
                        if (file.exists()) {
                            if (file.delete()) {
                                Logger.logError("Ad_N", "FİLE_DELETED");
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void id) {
            closeScreen();
        }
    }

    /**
     * Path for leaving without saving: the exit button calls it directly and the warning dialog
     * calls it from its exit label.
     */
    final void deleteUnsavedPhotos() {
        new DeleteFilesTask().execute();
    }

    /**
     * With no unsaved changes the screen closes at once and no files are deleted; otherwise a
     * warning dialog with an exit button and a second button is shown.
     */
    final void onExitRequested() {
        if (dirty) {
            List<LabelHolder> buttons = new ArrayList<>();
            LabelHolder i1 = new LabelHolder();
            i1.setLabel(getResources().getString(R.string.exit));
            i1.setCount(R.drawable.button_bg_red);
            buttons.add(i1);
            LabelHolder i2 = new LabelHolder();
            i2.setLabel(getResources().getString(R.string.hayir));
            i2.setCount(R.drawable.button_bg_green);
            buttons.add(i2);
            DialogHelper2.showCustomDialog(Ad_N.this, false, R.drawable.info_icon, R.drawable.button_oval_trans, false, false, "", "", getResources().getString(R.string.uyari), getResources().getString(R.string.textchangewarning), buttons, (str, hint, pass) -> onExitDialogAction(str, hint, pass));
        } else {
            closeScreen();
        }
    }

    private void closeScreen() {
        finish();
    }
    /**
     * Compares the tapped label with the exit string; the other button does nothing here and the
     * user stays on the screen.
     */
    private void onExitDialogAction(String id, String name, String extras) {
                if (id.equals(getResources().getString(R.string.exit))) deleteUnsavedPhotos();
            }

    /**
     * Picker for the note's own date, starting from noteDate when it parses and from now
     * otherwise; the result goes to onReminderDateTimeSet, which sets createdDate rather than a
     * reminder.
     */
    final void showEditDatePicker() {
        Calendar c = Calendar.getInstance();
        if (extras != null && noteDate != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                Date da = formatter.parse(noteDate);
                c.setTime(Objects.requireNonNull(da));
            } catch (ParseException e) {
                c.setTime(new Date());
                e.printStackTrace();
            }
        } else {
            c.setTime(new Date());
        }
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        new DatePickerDialog(this, R.style.DateDialogTheme, (view, year1, month1, dayOfMonth) -> new TimePickerDialog(Ad_N.this, R.style.DateDialogTheme, (view1, hourOfDay, minute) -> onReminderDateTimeSet(year1, dayOfMonth, month1, view1, hourOfDay, minute), hour, min, DateFormat.is24HourFormat(Ad_N.this)).show(), year, month, day).show();
    }

    /**
     * Any date is accepted here, past or future. A stored note gets the new date written at once
     * through SaveReminderCallback, which redraws the header; a new note is redrawn here and gets
     * reminderSet so saveNote keeps createdDate.
     */
    private void onReminderDateTimeSet(int year1, int dayOfMonth, int month1, TimePicker view, int hourOfDay, int minute) {
        String year = String.valueOf(year1);
        String day = String.valueOf(dayOfMonth);
        String month = String.valueOf(month1 + 1);
        String hour = String.valueOf(hourOfDay);
        String min = String.valueOf(minute);
        String sDay = day.length() == 1 ? "0" + day : day;
        String sMonth = month.length() == 1 ? "0" + month : month;
        String sHour = hour.length() == 1 ? "0" + hour : hour;
        String sMin = min.length() == 1 ? "0" + min : min;
        // Same zero-padded pattern as onReminderDateSelected, with the seconds always 00.
        String Date = year + "-" + sMonth + "-" + sDay + " " + sHour + ":" + sMin + ":00";
        createdDate = Date;
        if (extras != null && noteId != 0 && noteId != -1) {
            LoveDatabase db = new LoveDatabase(context);
            db.openDatabase();
            db.updateNoteDate(noteId, createdDate, new SaveReminderCallback(this, db));
        } else {
            showDateTime(Date);
            dirty = true;
            reminderSet = true;
        }
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    final void showDateTime(String do_data) {
        if (do_data != null) {
            try {
                Calendar cal = Calendar.getInstance();
                java.util.Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(do_data);
                Objects.requireNonNull(date);
                cal.setTime(date);
                // Month and weekday names come from the default locale.
                String monthString = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                String dayString = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                // The day of month is unpadded while hour and minute are padded to two digits: a
                // value ending "09 07:05:00" shows day 9 and time 07:05.
                dayText.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
                dayNameText.setText(dayString);
                monthYearText.setText(monthString + " " + cal.get(Calendar.YEAR));
                String hour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
                String minute = String.format("%02d", cal.get(Calendar.MINUTE));
                timeText.setText(hour + ":" + minute);
            } catch (ParseException e) {
                dayText.setText("-");
                dayNameText.setText("-");
                monthYearText.setText("-");
                timeText.setText("-");
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // adView is null for premium users and after onBannerAdStateChanged(false), hence the
        // checks in these three lifecycle methods.
        if (adView != null) adView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
    }

    /**
     * Dropping the reference when the banner is not showing makes pause, resume and destroy skip
     * it; the view itself stays in the container.
     */
    private void onBannerAdStateChanged(boolean showing) {
        if (!showing) adView = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 101 a grant opens the reminder picker and a denial shows an error toast; an
        // empty result, as for a cancelled request, is ignored, and only the first result is
        // checked.
        if (requestCode == 101 && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                DialogHelper.showErrorToast(this, getResources().getString(R.string.bildirimizinred));
            } else {
                showDatePicker();
            }
        }
    }

    /**
     * word is "0" when the note has no password, meaning lock, and "1" otherwise, meaning unlock,
     * as passed by ButtonClickListener; it picks the dialog title and one dialog flag and is
     * passed on to onPasswordDialogAction.
     */
    public void showPasswordDialog(String word) {
        List<LabelHolder> buttons = new ArrayList<>();
        LabelHolder i1 = new LabelHolder();
        i1.setLabel(getResources().getString(R.string.vazgec));
        i1.setCount(R.drawable.button_bg_red);
        buttons.add(i1);
        LabelHolder i2 = new LabelHolder();
        i2.setLabel(getResources().getString(R.string.tamam));
        i2.setCount(R.drawable.button_bg_green);
        buttons.add(i2);
        DialogHelper2.showCustomDialog(Ad_N.this, true, R.drawable.ic_lock_white_48dp, R.drawable.button_oval_trans, word.equals("0"), true, getResources().getString(R.string.ipucu_ekle), "", word.equals("0") ? getResources().getString(R.string.kilitle) : getResources().getString(R.string.kilidiac), "", buttons, (str, hint, pass) -> onPasswordDialogAction(word, str, hint, pass));
    }

    /**
     * Acts only on the confirm label. Locking needs at least 4 characters, so "abc" gets an error
     * toast and "abcd" is accepted; unlocking needs the entry to equal the current password, and
     * an empty entry is rejected in both modes.
     */
    private void onPasswordDialogAction(String word, String name, String hint, String pass) {

                if (name.equals(getResources().getString(R.string.tamam))) {
                    String errorMessage;
                    if (!pass.isEmpty()) {
                        if (word.equals("0")) {
                            if (pass.length() >= 4) {
                                password = pass;
                                passwordHint = hint;
                                // For a note not stored yet the values stay in the fields and
                                // insertNote writes them on save; the lock icon is only changed by
                                // the callbacks, so it stays as it is here.
                                if (this.extras == null || noteId == 0 || noteId == -1) return;
                                LoveDatabase db = new LoveDatabase(this);
                                db.openDatabase();
                                db.updateNotePassword(noteId, password, hint.isEmpty() ? "" : hint, new PasswordSetCallback(this, db));
                                return;
                            } else {
                                errorMessage = getString(R.string.sifrekisa);
                            }
                        } else {
                            // Unlocking clears the field before the write and keeps the hint typed
                            // in the dialog in passwordHint, while the database gets an empty
                            // hint.
                            if (password != null && password.equals(pass)) {
                                password = "";
                                passwordHint = hint;
                                if (this.extras == null || noteId == 0 || noteId == -1) return;
                                LoveDatabase db = new LoveDatabase(this);
                                db.openDatabase();
                                db.updateNotePassword(noteId, password, "", new PasswordRemoveCallback(this, db));
                                return;
                            } else {
                                errorMessage = getString(R.string.sifrehata);
                            }
                        }
                    } else {
                        errorMessage = getResources().getString(R.string.cokkisa);
                    }
                    DialogHelper.showErrorToast(this, errorMessage);
                }
        }

    /**
     * Any tap on a photo asks for confirmation before deleting it.
     */
    private void onPhotoItemClick(List<BackgroundSpec> spec_list, View view, int position) {
        DialogHelper2.confirmDelete(this, confirmed -> onPhotoDeleteConfirmed(spec_list, position, confirmed));
    }

    /**
     * For a stored note, a photo with a server id is deleted through the database at its position,
     * and one without is found by file name and removed as a file. For a new note every tap goes
     * through the name lookup and deletePhoto.
     */
    private void onPhotoDeleteConfirmed(List<BackgroundSpec> spec_list, int position, boolean confirmed) {
        if (!confirmed) return;
        if (noteId != 0) {
            int i = spec_list.get(position).getServerId() != 0
                    ? position
                    : findIndexByName(spec_list, spec_list.get(position).getFileName());
            if (i == -1) return;
            if (spec_list.get(position).getServerId() != 0) {
                deleteNote(spec_list.get(position), i);
            } else {
                deletePhoto(i);
            }
        } else {
            int i = findIndexByName(spec_list, spec_list.get(position).getFileName());
            if (i == -1) return;
            deletePhoto(i);
        }
    }

}
