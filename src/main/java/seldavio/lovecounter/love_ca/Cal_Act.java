/*
 * Shows a month calendar grid above a list of notes for the selected day, and supports text
 * search, multi-select with an action mode, and a banner ad. Every reload goes through loadNotes,
 * which runs LoadNotesTask. That task reads every note off the main thread, then on the main
 * thread passes them to the grid adapter as events and either filters them to selectedDate or
 * hands them to the list adapter for search. The searching flag picks whether allNotes or
 * filteredNotes backs the list. Click, selection, edit and delete code all index into that same
 * list, so it must match what the adapter shows. Month navigation changes currentMonth in place
 * and then calls refreshGrid.
 */
package seldavio.lovecounter.love_ca;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.google.android.gms.ads.AdView;

import model.BackgroundSpec;

import app.dialog.AdUtil;
import util.AppBarStateListener;
import util.AppBarStateListener.State;
import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.DialogHelper2;
import app.dialog.Logger;
import app.dialog.ScreenUtil;

import app.love.db.LoveDatabase;
import app.love.db.StatusCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import model.Note;

import event.EventDialog;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_k.CTextView;
import seldavio.lovecounter.love_no.Ad_N;
import seldavio.lovecounter.love_no.V_No;

import reminder.Reminder;

import tooltip.DpConverter;
import tooltip.Tooltip;

public class Cal_Act extends AppCompatActivity {
    /**
     * Static, so it outlives this instance. The app bar listener sets it false when the bar
     * collapses and true when it expands.
     */
    public static boolean appBarExpanded = true;
    /**
     * Intent extra key read in onActivityResult for the message a started screen sends back.
     */
    public static String MESSAGE_EXTRA = "mes_cal";
    /**
     * Intent extra key for the boolean that chooses an error toast over a success toast for that
     * message.
     */
    public static String ERROR_EXTRA = "iserror_cal";
    /**
     * Request code passed with the note viewer intent. onActivityResult reacts only to results
     * carrying this code.
     */
    public static int REQUEST_CODE = 1045;
    /**
     * Static and shared with the action mode callback. It is null whenever no selection mode is
     * active, and toggleSelection relies on that to decide whether to start a new mode.
     */
    public static ActionMode actionMode;
    public static Boolean sessionFlag;
    SharedPreferences preferences;
    GridView dayGrid;
    Handler handler;
    CoordinatorLayout.LayoutParams appBarParams;
    LinearLayoutManager layoutManager;
    String[] weekDayNames;
    String weekStartSetting;
    boolean adsRemoved;
    CollapsingToolbarLayout collapsingToolbar;
    String[] dayOptionLabels;
    Integer[] dayOptionIcons;
    /**
     * selectedDate holds the chosen day as yyyy-MM-dd and is set to today at the end of onCreate.
     * searchQuery mirrors the search box text.
     */
    String selectedDate = "", searchQuery = "";
    private Boolean warningShown;
    /**
     * While searching is true, the list is backed by filteredNotes and loads ignore the date.
     * Otherwise allNotes, filtered to one day, is used.
     */
    boolean largeScreen = true, searching = false;
    TextView toolbarTitle;
    ImageView searchIcon;
    /**
     * currentMonth is the month the grid shows and is changed in place by navigation and the date
     * picker. nextDay starts as a clone of it and is moved forward one day by refreshRunnable.
     */
    public GregorianCalendar currentMonth, nextDay;
    Context context;
    CalendarAdapter dayGridAdapter;
    Toolbar toolbar;
    TextView monthTitle, emptyText;
    RecyclerView notesList;
    AppBarLayout appBar;
    SearchView searchView;
    /**
     * events and eventsCopy are replaced wholesale by each LoadNotesTask with every stored note.
     * allNotes and filteredNotes are rebuilt from eventsCopy on each load.
     */
    List<Note> allNotes, filteredNotes, events, eventsCopy;
    ProgressBar progressBar;
    FrameLayout adContainer;
    NoteAdapter noteAdapter;
    SharedPreferences defaultPreferences;
    /**
     * The selectedDate of the previous load, compared in onPostExecute so the list animation runs
     * only when the day changes.
     */
    String lastLoadedDate = "";
    ArrayList<String> dayKeys;
    LinearLayout textLayout;
    /**
     * Reset by confirmDelete and incremented in each successful delete callback, so the toast
     * reports the count for one delete round.
     */
    int deletedCount = 0;
    AdView adView;

    /**
     * Posted to the handler after every grid rebuild. It empties dayKeys, passes that empty list
     * to the adapter as padded days, and redraws the grid.
     */
    public Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            dayKeys.clear();
            nextDay.add(GregorianCalendar.DATE, 1);
            dayGridAdapter.setPaddedDays(dayKeys);
            dayGridAdapter.notifyDataSetChanged();
        }

    };

    /**
     * Runs after the confirm dialog. A false answer does nothing. Selected positions index into
     * the list that currently backs the adapter, either filteredNotes or allNotes.
     */
    private void deleteSelected(boolean itemConfirm) {
        if (itemConfirm) {
            try {
                SparseBooleanArray selected = noteAdapter.getSelectedItems();
                LoveDatabase database = new LoveDatabase(context);
                database.openDatabase();

                // Walks the selected positions from last to first so that removing a note by index
                // cannot shift a lower index still to be handled. For example, with keys 1 and 4
                // selected, removing 4 first leaves index 1 pointing at the same note.
                for (int i = (selected.size() - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        // Only a note whose password is non-null and empty is deleted. Any other
                        // note gets the R.string.sifreli error toast and stays.
                        if ((searching ? filteredNotes : allNotes).get(selected.keyAt(i)).getPassword() != null && (searching ? filteredNotes : allNotes).get(selected.keyAt(i)).getPassword().isEmpty()) {
                            // The loop variable is copied into an effectively final local so the
                            // anonymous callback can read it.
                            int finalI = i;
                            database.deleteNote(context, (searching ? filteredNotes : allNotes).get(selected.keyAt(i)).getId(), new StatusCallback() {

                                @Override
                                @SuppressLint("NotifyDataSetChanged")
                                public void onSuccess(String message) {
                                    (searching ? filteredNotes : allNotes).remove(selected.keyAt(finalI));
                                    noteAdapter.notifyDataSetChanged();
                                    deletedCount++;
                                }

                                @Override
                                public void onError(String message) {
                                    DialogHelper.showErrorToast(context, getResources().getString(R.string.hataolustu));
                                }

                            });

                        } else
                            DialogHelper.showErrorToast(context, getResources().getString(R.string.sifreli));

                    }
                }

                // After the loop, the database is closed and onResume reloads the notes for
                // selectedDate, so the list is rebuilt from storage.
                database.closeDatabase();
                onResume();
                // The count covers only deletions whose onSuccess ran before this line.
                DialogHelper.showSuccessToast(context, deletedCount + " " + getResources().getString(R.string.itemdeletnote));
                actionMode.finish();
            } catch (IllegalStateException | NullPointerException | IndexOutOfBoundsException e) {
                e.printStackTrace();
                Logger.logError("Cal_Act_", e.getMessage());
            }
        }
    }

    /**
     * Called through a posted Runnable from onActivityResult to show the returned message as an
     * error or success toast.
     */
    private void showResultMessage(boolean isError, String message) {
        if (isError)
            DialogHelper.showErrorToast(Cal_Act.this, message);
        else {
            DialogHelper.showSuccessToast(Cal_Act.this, message);
        }

    }

    /**
     * Leaves search mode before loading, so onPostExecute filters by this date instead of by the
     * query.
     */
    final void reloadForDate(String date) {
        searching = false;
        loadNotes(date);

    }

    /**
     * Long-press handler for a grid cell. It builds the option labels and icons for that day and
     * shows them in a chooser titled with the day as dd-MM-yyyy.
     */
    final void showDayOptions(View anchor, int idx) {
        final String cellDate = dayGridAdapter.dates.get(idx);
        DateFormat dbFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        DateFormat displayFmt = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        try {
            // Today is checked by string equality first because the parsed cell date is midnight.
            // Midnight today is earlier than now, so the later time comparison alone would treat
            // today as past.
            if (cellDate.equals(dbFmt.format(new Date()))) {
                dayOptionLabels = new String[]{
                        getResources().getString(R.string.notkekle),
                        getResources().getString(R.string.yenihatirlatici),
                        getResources().getString(R.string.yenietkinlik)
                };
                dayOptionIcons = new Integer[]{
                        R.drawable.dot_red,
                        R.drawable.dot_green,
                        R.drawable.dot_blue};
            } else if (Objects.requireNonNull(dbFmt.parse(cellDate)).getTime() > new Date().getTime()) {
                dayOptionLabels = new String[]{
                        getResources().getString(R.string.notkekle),
                        getResources().getString(R.string.yenihatirlatici),
                        getResources().getString(R.string.yenietkinlik)};
                dayOptionIcons = new Integer[]{
                        R.drawable.dot_red,
                        R.drawable.dot_green,
                        R.drawable.dot_blue
                };
            } else {
                dayOptionLabels = new String[]{
                        getResources().getString(R.string.notkekle)};
                dayOptionIcons = new Integer[]{
                        R.drawable.dot_red
                };
            }
        } catch (ParseException e) {
            e.printStackTrace();
            dayOptionLabels = new String[]{
                    getResources().getString(R.string.notkekle)};
            dayOptionIcons = new Integer[]{
                    R.drawable.dot_red
            };
        }
        String formattedTitle;
        try {
            formattedTitle = displayFmt.format(dbFmt.parse(cellDate));
        } catch (ParseException e) {
            // If the date cannot be parsed, the raw cell string is used as the dialog title.
            formattedTitle = cellDate;
        }

        DialogHelper2.showColorChooser(context, anchor, dayOptionLabels, dayOptionIcons, formattedTitle,
                (item, position) -> onDayOptionChosen(cellDate, item, position));

    }

    /**
     * Tap handler for a grid cell. Cells near the start or end of the grid can hold days from a
     * neighbouring month, so the month switches before the day is loaded.
     */
    final void onDayClicked(int pos) {
        String clickedDate = dayGridAdapter.dates.get(pos);
        // Takes the day part of yyyy-MM-dd and strips leading zeros. For example, "07" becomes 7.
        int day = Integer.parseInt(clickedDate.split("-")[2].replaceFirst("^0*", ""));
        // A day above 10 among the first eight cells must belong to the previous month. For
        // example, day 30 at position 2 moves the grid back one month. A day below 7 past position
        // 28 belongs to the next month.
        if (day > 10 && pos < 8) {
            previousMonth();
            refreshGrid();
        } else if (day < 7 && pos > 28) {
            nextMonth();
            refreshGrid();
        }
        // Loads the notes first, then records the day and highlights it in the grid.
        reloadForDate(clickedDate);
        selectedDate = clickedDate;
        dayGridAdapter.setSelectedDate(clickedDate);
        Logger.logError("Cal_Activity545454", clickedDate);
    }

    /**
     * Builds a banner with the app's banner unit id and an adaptive size, and places it in
     * adContainer with 5dp top and bottom margins. Any exception is only printed, leaving the
     * container without an ad.
     */
    private void loadBannerAd(Context context) {
        try {
            adView = new AdView(context);
            adView.setAdUnitId(context.getResources().getString(R.string.banner_other));
            adView.setAdSize(AdUtil.getAdSize(context));
            // onAdLoaded receives whether the load succeeded.
            adView.loadAd(AdUtil.buildAdRequest(context, adView, this::onAdLoaded));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            params.topMargin = ScreenUtil.dpToPx(context, 5);
            params.bottomMargin = ScreenUtil.dpToPx(context, 5);
            adContainer.setLayoutParams(params);
            adContainer.removeAllViews();
            adContainer.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback from the event dialog. Both arguments are ignored, and onResume reloads the notes
     * for selectedDate.
     */
    private void refreshAfterAdd(String iso, int notType) {
        this.onResume();
    }

    /**
     * Matches the chosen label against the same resource strings used to build the menu. The first
     * two labels open Ad_N with note_bolum 0 or 1 and the day as onlydate. The third opens the
     * event dialog. A null or unknown label does nothing.
     */
    private void onDayOptionChosen(String cellDate, String item, int s) {
        Intent intent;
        if (item != null && item.equals(getResources().getString(R.string.notkekle))) {
            intent = new Intent(context, Ad_N.class);
            intent.putExtra("note_bolum", 0);
        } else if (item != null && item.equals(getResources().getString(R.string.yenihatirlatici))) {
            intent = new Intent(context, Ad_N.class);
            intent.putExtra("note_bolum", 1);
        } else {
            if (item != null && item.equals(getResources().getString(R.string.yenietkinlik))) {
                EventDialog.showEventDialog(context, cellDate, this::refreshAfterAdd);
            }
            // The event branch, and any unmatched item, returns here so no intent is started.
            return;
        }
        intent.putExtra("onlydate", cellDate);
        startActivity(intent);
    }

    private void onAdLoaded(boolean success) {
        // Dropping the failed view makes onPause, onResume and onDestroy skip calls on it.
        if (!success) adView = null;
    }

    /**
     * Rebuilds the grid cells for currentMonth with the configured first weekday, then posts
     * refreshRunnable and updates the month title. Callers change currentMonth before calling
     * this.
     */
    public void refreshGrid() {
        // weekStartSetting comes from the prefhafta preference, "0" by default. A non-numeric
        // value would make parseInt throw.
        int startDay = Integer.parseInt(weekStartSetting);
        dayGridAdapter.buildDays(startDay);
        dayGridAdapter.notifyDataSetChanged();
        handler.post(refreshRunnable);

        monthTitle.setText(android.text.format.DateFormat.format("MMMM yyyy", currentMonth));
    }


    @Override
    public void onBackPressed() {
        // Finishes explicitly and then lets the default back handling run.
        finish();
        super.onBackPressed();
    }

    @Override
    @SuppressLint({"SetTextI18n", "SuspiciousIndentation"})
    protected void onCreate(Bundle savedInstanceState) {
        // The layout flags are set before super.onCreate so content draws behind the status bar.
        // That is why the app bar later gets top padding equal to the status bar height.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_activity);
        context = this;
        if (getWindow() != null) {
            getWindow().setStatusBarColor(Color.parseColor("#0F000000"));
        }
        preferences = getSharedPreferences(getString(R.string.preferencs), MODE_PRIVATE);
        // Whether the long-press tooltip was already acknowledged. If false, the tooltip is shown
        // at the end of onCreate.
        warningShown = preferences.getBoolean("longpresswarning", false);

        Locale.setDefault(Locale.getDefault());
        adsRemoved = AppPrefs.isPremium(context);
        toolbar = findViewById(R.id.htab_toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.notes2));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar's up button first closes an open search and only goes back when no search is
        // showing.
        toolbar.setNavigationOnClickListener(this::closeSearch);
        collapsingToolbar = findViewById(R.id.htab_collapse_toolbar);
        appBar = findViewById(R.id.appBarLayout);
        textLayout = findViewById(R.id.text);
        textLayout.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
        currentMonth = (GregorianCalendar) Calendar.getInstance();
        nextDay = (GregorianCalendar) currentMonth.clone();
        notesList = findViewById(R.id.recyclerview);
        emptyText = findViewById(R.id.textView6);
        progressBar = findViewById(R.id.progressBar);
        String emptyTxt = getResources().getString(R.string.hicnotyok) + "\n" + getResources().getString(R.string.eklemekicin);
        emptyText.setText(emptyTxt);

        searchIcon = toolbar.findViewById(R.id.imagesearch);
        searchView = toolbar.findViewById(R.id.searchView);
        // The hint is wrapped in an HTML font tag to color it. Html.fromHtml turns the markup into
        // a styled string.
        searchView.setQueryHint(Html.fromHtml("<font color = #f8f8ff>" + getResources().getString(R.string.ara) + "</font>"));
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setEnabled(false);

        SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            private void updateEmptyView(int count) {
                emptyText.setVisibility(count < 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchQuery = newText;
                // Search mode starts on the first non-empty text while the search box is visible.
                // That load ignores its argument because searching is already true. Later
                // keystrokes only refilter the current adapter. Clearing the text does not leave
                // search mode.
                if (!searchQuery.isEmpty() && searchView.getVisibility() == View.VISIBLE) {
                    if (!searching) {
                        searching = true;
                        loadNotes(searchQuery);
                    }
                    if (noteAdapter != null)
                        noteAdapter.filterNotes(searchQuery, this::updateEmptyView);

                }
                return false;
            }
        };

        searchView.setOnQueryTextListener(listener);
        searchIcon.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onSingleClick(View v) {
                toolbarTitle.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
            }
        });

        dayKeys = new ArrayList<>();
        allNotes = new ArrayList<>();
        filteredNotes = new ArrayList<>();
        layoutManager = new LinearLayoutManager(context);
        notesList.setLayoutManager(layoutManager);
        notesList.setItemAnimator(new DefaultItemAnimator());
        notesList.setMotionEventSplittingEnabled(false);
        notesList.setBackgroundColor(Color.WHITE);
        notesList.setHasFixedSize(true);
        notesList.setItemViewCacheSize(20);
        notesList.setDrawingCacheEnabled(true);
        notesList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // This adapter only gives the list an initial empty adapter. Nulling the field right after
        // makes the first LoadNotesTask build the real adapter with click listeners.
        noteAdapter = new NoteAdapter(context, allNotes, null);
        notesList.setAdapter(noteAdapter);

        noteAdapter = null;
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        weekStartSetting = defaultPreferences.getString("prefhafta", "0");
        int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        // The app bar height is 300dp plus the status bar height, with 0.5 added for rounding
        // before truncation. For example, at density 2.0 and a 48px status bar, 600 + 48.5 = 648.5
        // gives 648px.
        int minHeight = (int) (300 * getResources().getDisplayMetrics().density + (statusBarHeight + 0.5f));
        appBarParams = new CoordinatorLayout.LayoutParams(ScreenUtil.getScreenWidth(context), minHeight);
        appBar.setLayoutParams(appBarParams);
        if (appBar != null) {
            appBar.setPadding(0, statusBarHeight, 0, 0);
        }
        appBar.addOnOffsetChangedListener(new AppBarStateListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context, R.color.ColorPrimary));
                    toolbar.setVisibility(View.VISIBLE);
                    appBarExpanded = false;
                } else if (state == State.EXPANDED) {
                    collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context, android.R.color.transparent));
                    toolbar.setVisibility(View.INVISIBLE);
                    if (!searchQuery.isEmpty() && searchView.getVisibility() == View.VISIBLE) {
                        searchView.setVisibility(View.GONE);
                        searchIcon.setVisibility(View.VISIBLE);
                        toolbarTitle.setVisibility(View.VISIBLE);
                        searchView.setQuery("", false);
                        searchView.clearFocus();
                        searchQuery = "";
                        if (actionMode != null) {
                            actionMode.finish();
                            actionMode = null;
                        }
                    }
                    // Search mode is left even when the query was empty, so the list returns to
                    // the day's notes.
                    if (searching) {
                        searching = false;
                        loadNotes(selectedDate);
                    }
                    appBarExpanded = true;
                }
            }

            @Override
            public void onSlide(AppBarStateListener.State state, float percentage) {
                // While the bar is between states, the scrim color is interpolated by the slide
                // percentage from transparent to white.
                if (state == AppBarStateListener.State.IDLE) {
                    int color = (int) new ArgbEvaluator().evaluate(percentage,
                            ContextCompat.getColor(context, android.R.color.transparent),
                            ContextCompat.getColor(context, R.color.White));
                    collapsingToolbar.setContentScrimColor(color);
                    toolbar.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The header order follows the same prefhafta value that is parsed and passed to
        // CalendarAdapter. "1" starts from R.string.cumartesi, "-1" from R.string.pazartesi, and
        // any other value from R.string.pazar.
        switch (weekStartSetting) {
            case "1":
                weekDayNames = new String[]{
                        getResources().getString(R.string.cumartesi),
                        getResources().getString(R.string.pazar),
                        getResources().getString(R.string.pazartesi),
                        getResources().getString(R.string.sali),
                        getResources().getString(R.string.carsamba),
                        getResources().getString(R.string.Persembe),
                        getResources().getString(R.string.cuma)};
                break;

            case "-1":
                weekDayNames = new String[]{
                        getResources().getString(R.string.pazartesi),
                        getResources().getString(R.string.sali),
                        getResources().getString(R.string.carsamba),
                        getResources().getString(R.string.Persembe),
                        getResources().getString(R.string.cuma),
                        getResources().getString(R.string.cumartesi),
                        getResources().getString(R.string.pazar)};
                break;

            default:
                weekDayNames = new String[]{
                        getResources().getString(R.string.pazar),
                        getResources().getString(R.string.pazartesi),
                        getResources().getString(R.string.sali),
                        getResources().getString(R.string.carsamba),
                        getResources().getString(R.string.Persembe),
                        getResources().getString(R.string.cuma),
                        getResources().getString(R.string.cumartesi)};
                break;

        }

        // Every header label gets weight 1 at full size, so the seven labels share the row width
        // evenly.
        final LinearLayout.LayoutParams lparams;
        lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lparams.weight = 1f;

        LinearLayout daily = findViewById(R.id.daylinear);
        daily.removeAllViews();
        int screenLayout = getResources().getConfiguration().screenLayout;
        // Masking keeps only the size bits of screenLayout, so it can be compared to the size
        // constants.
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

        // the larger day label size is used only on large screens
        if (screenLayout != Configuration.SCREENLAYOUT_SIZE_LARGE) {
            largeScreen = false;
        }

        for (String s : weekDayNames) {
            CTextView slateCtv = new CTextView(context);
            slateCtv.setTextColor(Color.WHITE);
            slateCtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeScreen ? 14 : 12);
            slateCtv.setText(s);
            slateCtv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            slateCtv.setLayoutParams(lparams);
            daily.addView(slateCtv);
        }

        // events is still null here. The grid gets real events through updateEvents once
        // LoadNotesTask finishes.
        dayGridAdapter = new CalendarAdapter(context, events, currentMonth, Integer.parseInt(weekStartSetting), new CalendarAdapter.OnDayClickListener() {

            @Override
            public void onDayClick(View view, int pos) {
                onDayClicked(pos);
            }

            @Override
            public void onDayLongClick(View view, int pos) {
                showDayOptions(view, pos);
            }
        });
        dayGrid = findViewById(R.id.gridview);
        dayGrid.setAdapter(dayGridAdapter);
        handler = new Handler();
        // The first refreshRunnable post runs once the main thread is free, after onCreate
        // returns.
        handler.post(refreshRunnable);
        monthTitle = findViewById(R.id.textViewMY);
        monthTitle.setText(android.text.format.DateFormat.format("MMMM yyyy", currentMonth));
        monthTitle.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onSingleClick(View v) {
                final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // The picker is seeded with selectedDate and returns the chosen day as a
                // dd-MM-yyyy string, which the callback parses.
                DialogHelper.showDatePicker(Cal_Act.this, isoDateFormat, selectedDate,
                        isoDate -> {
                            try {
                                SimpleDateFormat dbDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                Date date = dbDateFormat.parse(isoDate);
                                if (date != null) {
                                    SimpleDateFormat day_format = new SimpleDateFormat("dd", Locale.getDefault());
                                    SimpleDateFormat month_format = new SimpleDateFormat("MM", Locale.getDefault());
                                    SimpleDateFormat year_format = new SimpleDateFormat("yyyy", Locale.getDefault());
                                    currentMonth.set(GregorianCalendar.DAY_OF_MONTH, Integer.parseInt(day_format.format(date)));
                                    // The month is set from the MM text minus one because Calendar
                                    // months are zero-based. For example, "03" becomes 2.
                                    currentMonth.set(GregorianCalendar.MONTH, Integer.parseInt(month_format.format(date)) - 1);
                                    currentMonth.set(GregorianCalendar.YEAR, Integer.parseInt(year_format.format(date)));
                                    // A new adapter is built around the updated currentMonth
                                    // instead of calling refreshGrid. The grid, handler and title
                                    // are then reset the same way onCreate does.
                                    dayGridAdapter = new CalendarAdapter(context, events, currentMonth, Integer.parseInt(weekStartSetting), new CalendarAdapter.OnDayClickListener() {

                                        @Override
                                        public void onDayClick(View view, int pos) {
                                            onDayClicked(pos);
                                        }

                                        @Override
                                        public void onDayLongClick(View view, int pos) {
                                            showDayOptions(view, pos);
                                        }
                                    });
                                    dayGrid.setAdapter(dayGridAdapter);
                                    handler = new Handler();
                                    handler.post(refreshRunnable);
                                    monthTitle.setText(android.text.format.DateFormat.format("MMMM yyyy", currentMonth));
                                    // The picked day is loaded and selected in yyyy-MM-dd form,
                                    // the format used for selectedDate and grid dates.
                                    reloadForDate(isoDateFormat.format(date));
                                    selectedDate = isoDateFormat.format(date);
                                    dayGridAdapter.setSelectedDate(selectedDate);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                DialogHelper.showErrorToast(Cal_Act.this, getResources().getString(R.string.hataolustu));
                            }
                        });
            }
        });
        final ImageView previousMonthButton = findViewById(R.id.imageButtonDown);
        previousMonthButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onSingleClick(View v) {
                previousMonth();
                refreshGrid();

            }
        });

        final ImageView nextMonthButton = findViewById(R.id.imageButtonUp);
        nextMonthButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onSingleClick(View v) {
                nextMonth();
                refreshGrid();

            }
        });

        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The default day is today. onResume, which runs after onCreate, loads the notes for it.
        selectedDate = isoDateFormat.format(new Date());

        if (!warningShown) {
            showLongPressWarning();
        }
        adContainer = findViewById(R.id.ads_container);
        // Premium users get no ad container. Everyone else gets a banner request.
        if (adsRemoved) adContainer.setVisibility(View.GONE);
        else loadBannerAd(context);

    }

    @Override
    public void onDestroy() {
        // Clears the search box and query so the query does not carry over in the static or shared
        // state that other code reads.
        if (searchView != null) {
            searchView.setQuery("", false);
            searchView.clearFocus();
            searchQuery = "";
        }
        if (adView != null)
            adView.destroy();
        selectedDate = "";
        // Resets the static flag so the next instance starts with it unset.
        sessionFlag = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();
    }

    /**
     * Every return to this screen reloads notes for selectedDate before the ad resumes and the
     * base class resumes.
     */
    @Override
    public void onResume() {
        loadNotes(selectedDate);
        Logger.logError("F_FFFFFFFFFFF", "ONRESUME_CAL");
        if (adView != null)
            adView.resume();
        super.onResume();
    }

    /**
     * From the first month (actual minimum, 0) it moves to the last month (actual maximum, 11) of
     * the previous year on day 1. Otherwise it steps back one month with add, which keeps the day
     * of month where it fits.
     */
    protected void previousMonth() {
        if (currentMonth.get(GregorianCalendar.MONTH) == currentMonth.getActualMinimum(GregorianCalendar.MONTH)) {
            currentMonth.set((currentMonth.get(GregorianCalendar.YEAR) - 1),
                    currentMonth.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            currentMonth.add(GregorianCalendar.MONTH, -1);
        }
    }

    /**
     * Mirror of previousMonth. From the last month it moves to day 1 of the first month of the
     * next year, otherwise it adds one month.
     */
    protected void nextMonth() {
        if (currentMonth.get(GregorianCalendar.MONTH) == currentMonth
                .getActualMaximum(GregorianCalendar.MONTH)) {
            currentMonth.set((currentMonth.get(GregorianCalendar.YEAR) + 1),
                    currentMonth.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else {
            currentMonth.add(GregorianCalendar.MONTH, 1);
        }
    }

    /**
     * If the search box is on screen, it hides it, restores the title and icon, clears the query,
     * and reloads the selected day. Otherwise it acts as back.
     */
    private void closeSearch(View view) {
        if (searchView != null && searchView.isShown()) {
            searchView.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            toolbarTitle.setVisibility(View.VISIBLE);
            searchView.setQuery("", false);
            searchView.clearFocus();
            searchQuery = "";
            searching = false;
            loadNotes(selectedDate);
        } else {
            onBackPressed();
        }
    }

    /**
     * Flips one row's selection. The first selection starts an action mode bound to the list that
     * currently backs the adapter. Clearing the last selection finishes the mode.
     */
    private void toggleSelection(int position) {
        try {
            noteAdapter.toggleSelection(position);
            boolean hasCheckedItems = noteAdapter.getSelectedCount() > 0;

            if (hasCheckedItems && actionMode == null) {
                // there are some selected items, start the actionMode
                actionMode = startSupportActionMode(new CalendarActionCallback(context, noteAdapter, this, (ArrayList<Note>) (searching ? filteredNotes : allNotes)));
                if (getWindow() != null) {
                    getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.ColorPrimary));
                }
                Logger.logError("Cal_Act_", String.valueOf(position));
            } else if (!hasCheckedItems && actionMode != null) {
                actionMode.finish();
            }

            // Edit is offered only when exactly one row is selected, since editSelected opens the
            // first selected note.
            if (actionMode != null && noteAdapter.getSelectedCount() != 1) {
                actionMode.getMenu().findItem(R.id.action_edit).setVisible(false);
                Logger.logError("Cal_Act_", String.valueOf(position));

            } else if (actionMode != null && noteAdapter.getSelectedCount() == 1) {
                actionMode.getMenu().findItem(R.id.action_edit).setVisible(true);

            }
            // The title shows the live selection count followed by the R.string.selected text.
            if (actionMode != null)
                actionMode.setTitle(noteAdapter.getSelectedCount() + " " + getResources().getString(R.string.selected));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only drops the static reference. It does not finish the mode.
     */
    public void clearActionMode() {
        if (actionMode != null) {
            actionMode = null;
        }
    }

    public void confirmDelete() {
        // The count is reset before the dialog so the toast after deleteSelected reports this
        // round only.
        deletedCount = 0;
        DialogHelper2.confirmDelete(Cal_Act.this, this::deleteSelected);
    }

    /**
     * Opens Ad_N for the first selected row of the backing list, passing the note's fields as
     * extras. The action mode is then finished.
     */
    public void editSelected() {
        try {
            SparseBooleanArray selected = noteAdapter.getSelectedItems();
            Note note = (searching ? filteredNotes : allNotes).get(selected.keyAt(0));
            if (note != null) {
                Intent editNote = new Intent(context, Ad_N.class);
                editNote.putExtra("note_title", note.getTitle());
                editNote.putExtra("note_desc", note.getDescription());
                editNote.putExtra("note_date", note.getDate());
                editNote.putExtra("note_password", note.getPassword());
                editNote.putExtra("note_color", note.getColor());
                editNote.putExtra("_id", note.getId());
                editNote.putExtra("note_bolum", note.getType());
                editNote.putExtra("photos", note.getPhotos());
                startActivity(editNote);
                if (actionMode != null)
                    actionMode.finish();
            }
        } catch (IndexOutOfBoundsException | IllegalStateException | NullPointerException e) {
            DialogHelper.showErrorToast(context, getResources().getString(R.string.hataolustu));
        }
    }

    /**
     * Each call starts a new LoadNotesTask. The argument is the yyyy-MM-dd day to show. It is
     * ignored when searching is true.
     */
    public void loadNotes(String date) {
        new LoadNotesTask().execute(date);
    }

    /**
     * Shows a tooltip under the grid that only goes away on its own or through its button. The
     * button also stores longpresswarning=true so later launches skip it.
     */
    public void showLongPressWarning() {
        try {
            Tooltip tooltip = new Tooltip.TooltipBuilder(context)
                    .anchor(dayGrid)
                    .text(getResources().getString(R.string.eklemekicin))
                    .gravity(Gravity.BOTTOM)
                    .dismissOnTouch(false)
                    .dismissOnOutsideTouch(false)
                    .autoHide(true)
                    .clickThrough(true)
                    .timeout(-1)
                    .delay(500)
                    .arrow(false)
                    .arrowSize(DpConverter.dpToPixels(3))
                    .customLayout(R.layout.tooltip_warning, R.id.text_title)
                    .cancelable(true)
                    .build();

            tooltip.findView(R.id.button_yes).
                    setOnClickListener(new DebouncedClickListener() {

                        @Override
                        public void onSingleClick(View v) {
                            if (tooltip.isShowing())
                                tooltip.dismiss();
                            SharedPreferences sharedPref = Cal_Act.this.getSharedPreferences(getResources().getString(R.string.preferencs), Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean("longpresswarning", true);
                            editor.apply();
                            warningShown = true;

                        }

                    });
            tooltip.show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reacts only to a successful result for REQUEST_CODE that carries a message. The toast is
     * posted to the main thread queue so it runs after this callback returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE) {
                String message = data.getStringExtra(MESSAGE_EXTRA);
                boolean error = data.getBooleanExtra(ERROR_EXTRA, false);
                if (message != null) {
                    new Handler().post(() -> showResultMessage(error, message));
                }
            }

        }
    }

    /**
     * Returns new Note objects for every note whose date string contains iso, so a shorter prefix
     * such as only year and month would match a whole month. A null list gives an empty result.
     */
    public List<Note> filterNotes(List<Note> notelist, String iso) {

        List<Note> templist = new ArrayList<>();

        for (int i = 0; notelist != null && i < notelist.size(); i++) {
            if (notelist.get(i).getDate().contains(iso)) {
                Note note = new Note();
                note.setId(notelist.get(i).getId());
                note.setTitle(notelist.get(i).getTitle());
                note.setDescription(notelist.get(i).getDescription());
                note.setDate(notelist.get(i).getDate());
                note.setPasswordHint(notelist.get(i).getPasswordHint());
                note.setPassword(notelist.get(i).getPassword());
                note.setColor(notelist.get(i).getColor());
                note.setReminderDate(notelist.get(i).getReminderDate());
                note.setUpdatedDate(notelist.get(i).getUpdatedDate());
                note.setType(notelist.get(i).getType());
                Reminder reminder = notelist.get(i).getReminder();
                // Reminder and photos are set only when present. A null or empty photo list leaves
                // the new note's default in place.
                if (reminder != null) {
                    note.setReminder(reminder);
                }
                ArrayList<BackgroundSpec> photos = notelist.get(i).getPhotos();
                if (photos != null && photos.size() != 0) {
                    note.setPhotos(photos);
                }
                templist.add(note);
            }
        }
        return templist;
    }

    /**
     * Inner AsyncTask, so it keeps a reference to this activity while running. Each instance opens
     * its own database in the background and closes it in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadNotesTask extends AsyncTask<String, String, String> {
        LoveDatabase database = new LoveDatabase(context);
        SharedPreferences preferences = context.getSharedPreferences(getResources().getString(R.string.preferencs), Context.MODE_PRIVATE);

        @Override
        protected String doInBackground(String... params) {
            // Replaces the event lists with every stored note. The grid and the list are then
            // filtered from eventsCopy on the main thread.
            events = new ArrayList<>();
            eventsCopy = new ArrayList<>();
            database.openDatabase();
            events = database.getAllNotes();
            eventsCopy.addAll(events);
            // Passes the requested day through to onPostExecute.
            return params[0];
        }

        @Override
        protected void onPostExecute(String date) {
            // These three preference values go to the grid adapter along with the notes, with
            // empty strings when unset.
            String birthd = preferences.getString("birthday", "");
            String birthdp = preferences.getString("partner_birthday", "");
            String contd = preferences.getString("contact_date", "");
            dayGridAdapter.updateEvents(events, birthd, birthdp, contd);
            // Both backing lists are replaced on every load, so any older reference to them no
            // longer matches the adapter.
            allNotes = new ArrayList<>();
            filteredNotes = new ArrayList<>();
            if (noteAdapter != null) {
                // In search mode the adapter gets all notes with the query. filteredNotes is the
                // filtered result only while the query is non-empty and the box is visible.
                // Otherwise it stays empty.
                if (searching) {
                    noteAdapter.replaceNotes(eventsCopy, searchQuery);
                    if (!searchQuery.isEmpty() && searchView.getVisibility() == View.VISIBLE) {
                        filteredNotes = noteAdapter.resetAndFilter(eventsCopy, searchQuery);
                    }
                } else {
                    // Outside search, the list is this day's notes, and the adapter is reset with
                    // an empty query.
                    allNotes = filterNotes(eventsCopy, date);
                    noteAdapter.replaceNotes(allNotes, "");

                }
            } else {
                // The first load after onCreate builds the adapter. Taps open the note viewer, or
                // toggle selection while an action mode is active. Long presses always toggle.
                if (!searching)
                    allNotes = filterNotes(eventsCopy, date);
                noteAdapter = new NoteAdapter(context, searching ? filteredNotes : allNotes, new NoteAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(@SuppressWarnings("unused") View child, int position) {
                        try {
                            if (actionMode != null) {
                                toggleSelection(position);
                            } else {
                                Intent viewNote = new Intent(Cal_Act.this, V_No.class);
                                Logger.logError("cal_Fragment", "test");
                                if (searching) {
                                    // In search mode the viewer also gets the query.
                                    viewNote.putExtra("_id", filteredNotes.get(position).getId());
                                    viewNote.putExtra("note_bolum", filteredNotes.get(position).getType());
                                    viewNote.putExtra("search", searchQuery);
                                } else {
                                    viewNote.putExtra("_id", allNotes.get(position).getId());
                                    viewNote.putExtra("note_bolum", allNotes.get(position).getType());
                                }
                                // Started for a result so onActivityResult can show the message
                                // the viewer returns.
                                startActivityForResult(viewNote, REQUEST_CODE);
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onItemLongClick(@SuppressWarnings("unused") View child, int position) {
                        try {
                            toggleSelection(position);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                });
                notesList.setAdapter(noteAdapter);
                notesList.setMotionEventSplittingEnabled(false);
            }
            // The list animation runs only when the shown day differs from the previous load, so
            // reloads of the same day do not animate.
            if (!lastLoadedDate.equals(selectedDate)) {
                DialogHelper.animateRecyclerView(notesList);
            }

            lastLoadedDate = selectedDate;
            // The empty text follows the size of the list that backs the adapter.
            if ((searching ? filteredNotes : allNotes).size() < 1)
                emptyText.setVisibility(View.VISIBLE);
            else
                emptyText.setVisibility(View.GONE);

            if (progressBar != null) progressBar.setVisibility(View.GONE);
            // The database opened in doInBackground is closed here, after its data has been used.
            database.closeDatabase();
        }

        @Override
        protected void onPreExecute() {

            // The progress bar shows before the background read and is hidden in onPostExecute.
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

        }

    }
}
