/*
 * Shows the images stored in the app's gallery folder as a grid grouped under day headers, with an
 * auto-advancing preview pager above it and an optional banner ad. A background task lists the
 * folder, uses a date from the database when one exists, and builds a grouped list plus up to 15
 * preview entries. On the UI thread it swaps in those lists, builds or refreshes the grid adapter,
 * then fills the pager, requesting an online photo list with Volley when there are no local
 * previews. Tapping and long-pressing drive an ActionMode selection that openSlideshow and
 * confirmDelete act on; a delete removes files and database rows and reruns the load.
 */
package seldavio.lovecounter.love_ga;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import model.BackgroundSpec;

import app.photo.GalleryPagerAdapter;

import app.love.db.LoveDatabase;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.dialog.AdUtil;
import app.dialog.AppPrefs;
import app.dialog.BooleanListener;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.DialogHelper2;
import app.dialog.FixedDurationScroller;
import app.dialog.Logger;
import util.AppBarStateListener;
import util.AppBarStateListener.State;
import app.dialog.PermissionHelper;
import app.dialog.ScreenUtil;
import app.dialog.StoragePaths;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.App;
import seldavio.lovecounter.love_k.CropActivityMulti;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ga_Act extends AppCompatActivity {

    FrameLayout photoLayout;
    /**
     * photos is what the grid shows, mixing header entries and photo entries in display order;
     * previewPhotos feeds the pager. onPostExecute replaces both references with the task's lists
     * rather than filling the existing ones.
     */
    List<BackgroundSpec> photos, previewPhotos;
    /**
     * Null means the online list has not been requested yet. loadOnlinePhotos sets it to an empty
     * list before sending, so a later load with no local previews does not request again;
     * deleteSelected puts it back to null.
     */
    List<BackgroundSpec> onlinePhotos;
    SharedPreferences preferences;
    RecyclerView gridView;
    TextView emptyText, photoCountText;
    GridLayoutManager gridLayoutManager;
    /**
     * onCreate installs an adapter without a click listener and then nulls this field, so the
     * first onPostExecute builds the real adapter with listeners and the span lookup; later loads
     * only call setItems on it.
     */
    private GalleryAdapter galleryAdapter;
    Toolbar toolbar;
    /**
     * Number of grid columns, read from the grid_size preference (3 when unset) and cycled by the
     * grid button.
     */
    private int gridSize;
    /**
     * Static, so it outlives this instance. Non-null while selection mode is open; the item click
     * handler uses it to choose between toggling a selection and opening the photo page.
     */
    public static ActionMode actionMode;
    /**
     * Static flag checked in onResume: when set, the photos are loaded again once and the flag is
     * cleared.
     */
    public static boolean reloadOnResume;
    SwipeRefreshLayout swipeRefresh;
    Context context;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbar;
    FrameLayout.LayoutParams pagerLayoutParams;
    ImageView gridChangeButton, addButton, backButton;

    ViewPager viewPager;
    /**
     * Index of the page the slide runnable shows next; the page listener overwrites it with the
     * selected page and setupPager resets it to 0.
     */
    int currentPage = 0;
    Handler slideHandler;
    /**
     * dayFormat gives the yyyy-MM-dd day keys used for grouping and sorting, dateFormat the
     * readable header and display text, and timestampFormat parses the date strings stored in the
     * database.
     */
    SimpleDateFormat dayFormat, dateFormat, timestampFormat;
    GalleryPagerAdapter pagerAdapter;
    TextView pageText;
    AdView adView;
    FrameLayout adsContainer;
    /**
     * autoSlide is cleared in onPause and onDestroy and set in onResume; the slide runnable only
     * advances the pager while it is true.
     */
    boolean adsRemoved, autoSlide = true;
    int screenWidth;
    /**
     * Count of matching image files from the last load, written on the background thread and read
     * on the UI thread for the count text, the pager's "+" suffix and the delete check.
     */
    int photoCount;

    /**
     * Non-static inner task so it can read the activity's formats, context and adapter; it builds
     * fresh lists off the UI thread and publishes them in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadPhotosTask extends AsyncTask<Void, Void, Void> {

        /**
         * Day key of the previous photo while building allPhotos; a header entry is added each
         * time a photo's day differs from it.
         */
        String dateStr = "";
        final LoveDatabase photoDb;
        /**
         * Lists built in doInBackground; newPhotos is replaced at the end by the grouped list,
         * which onPostExecute then installs as photos.
         */
        List<BackgroundSpec> newPhotos = new ArrayList<>(), newPreviews = new ArrayList<>();
        /**
         * Number of preview entries added so far, capped at 15.
         */
        int photoSay = 0;


        /**
         * Callback for the online request; the success flag is ignored and the pager is rebuilt
         * from previewPhotos, to which setupPager appends onlinePhotos when there are any.
         */
        private void reloadPager(boolean success) {
            setupPager(previewPhotos);
        }

        File[] filesList;
        /**
         * The database object is created here and opened in onPreExecute on the UI thread, before
         * doInBackground reads from it.
         */
        public LoadPhotosTask() {
            photoDb = new LoveDatabase(context);
        }

        @Override
        @SuppressLint({"NotifyDataSetChanged", "SuspiciousIndentation"})
        protected Void doInBackground(Void... arg0) {

            try {

                // These locals shadow the activity fields of the same names, so the background
                // code only touches the task's own lists.
                List<BackgroundSpec> photos = newPhotos;
                List<BackgroundSpec> previewPhotos = newPreviews;

                // Runs on a background thread. The lists are built here and handed to the fields
                // on the UI thread in onPostExecute.
                File filepath = new File(StoragePaths.getLoveCounterDir(),StoragePaths.getGalleryPath());

                // A missing gallery folder is created; the log call runs when mkdirs reports
                // success.
                if (!filepath.exists()) {
                    if (filepath.mkdirs())
                        Logger.logError("Ga_Act", " file.mkdirs");
                }

                if (filepath.isDirectory()) {
                    // listFiles returns null when the folder cannot be read, which the next check
                    // handles by adding nothing.
                    filesList = filepath.listFiles();

                    if (filesList != null) {
                        // tarihlerini de okuyalım
                        for (File file : filesList) {
                            // Only files whose name contains "IMG" are taken; anything else in the
                            // folder is ignored.
                            if (file.getName().contains("IMG")) {

                                // The file's modification time is the fallback date: the day key,
                                // readable date and timestamp are all derived from it.
                                Date dateObj = new Date(file.lastModified());

                                BackgroundSpec photo = new BackgroundSpec();
                                photo.setPath(file.getAbsolutePath());
                                photo.setName(file.getName());

                                photo.setDate(dayFormat.format(dateObj));
                                photo.setSource("local");
                                photo.setTimestamp(dateObj.getTime());
                                photo.setDisplayDate(dateFormat.format(dateObj));

                                photos.add(photo);
                            }
                        }
                    }
                }

                // Counted before any header entries are added, so it is the number of image files
                // only.
                photoCount = photos.size();

                // sort by date (latest first)
                Collections.sort(photos, (s, s2) -> s2.getDate().compareTo(s.getDate()));

                    // photos is now ordered by day key, newest day first; the zero-padded
                    // yyyy-MM-dd form makes string order match date order. allPhotos is a flat
                    // list that gets a header entry whenever the day changes.
                    List<BackgroundSpec> allPhotos = new ArrayList<>();
                List<String> dateList = new ArrayList<>();
                    for (int i = 0; i < photos.size(); i++) {
                        BackgroundSpec photo = new BackgroundSpec();
                        photo.setPath(photos.get(i).getPath());
                        photo.setName(photos.get(i).getName());

                        // Looked up by file name. A stored date string parsed with timestampFormat
                        // overrides all three date fields; when there is no row, or parsing fails,
                        // the values taken from the file are copied instead.
                        String date = photoDb.getTimeloveCreated(photos.get(i).getName());
                        if (date != null) {
                            try {
                                Date dateObj = timestampFormat.parse(date);
                                if (dateObj != null) {
                                    photo.setDisplayDate(dateFormat.format(dateObj));
                                    photo.setDate(dayFormat.format(dateObj));
                                    photo.setTimestamp(dateObj.getTime());
                                }
                            } catch (Exception e) {
                                photo.setDisplayDate(photos.get(i).getDisplayDate());
                                photo.setDate(photos.get(i).getDate());
                                photo.setTimestamp(photos.get(i).getTimestamp());
                            }
                        } else {
                            photo.setDisplayDate(photos.get(i).getDisplayDate());
                            photo.setDate(photos.get(i).getDate());
                            photo.setTimestamp(photos.get(i).getTimestamp());
                        }

                        photo.setSource("local");
                        photo.setHeader(false);
                        String date2 = photo.getDate();

                        // Because photos was sorted by the file's day key while this date may come
                        // from the database, the same day can appear more than once here; dateList
                        // below keeps each day only once.
                        if (!dateStr.equals(date2)) {
                            BackgroundSpec mGalleryPhoto = new BackgroundSpec();
                            mGalleryPhoto.setHeaderTitle(date2);
                            mGalleryPhoto.setHeaderKey(date2);
                            mGalleryPhoto.setHeader(true);
                            allPhotos.add( mGalleryPhoto );
                            dateStr = date2;
                        }
                        allPhotos.add(photo);

                        // --- preview photos ---
                        if (photoSay < 15 ) {
                            // Previews are the first 15 entries in file-date order and keep the
                            // file's day key, not the database date, because setupPager sorts them
                            // by that key.
                            BackgroundSpec preview = new BackgroundSpec();
                            preview.setPath(photos.get(i).getPath());
                            preview.setName(photos.get(i).getName());
                            preview.setDate(photos.get(i).getDate());
                            preview.setSource("local");
                            previewPhotos.add(preview);
                            photoSay++;
                        }

                    }


                        // Collects each header's group key once, giving the distinct days to build
                        // the final grouping from.
                        for(int j=0;j<allPhotos.size();j++) {
                            if( allPhotos.get(j).isHeader() ) {
                                    String dd = allPhotos.get(j).getGroupKey();
                                    if(!dateList.contains(dd)) {
                                        dateList.add(dd);
                                    }
                            }
                        }

                    // From here photos names a new list that receives the grouped result; dateList
                    // is sorted descending so the newest day's header comes first.
                    photos.clear();
                    photos = new ArrayList<>();

                    // Şimdi dateList içindekilerin gruplandırmalı başlıklarını
                    // photos listemize ekliyelim.

                    Collections.sort(dateList, Collections.reverseOrder());

                    // For each day a header entry is added, then every non-header photo whose day
                    // key equals that header's key.
                    for (int f = 0; f < dateList.size(); f++) {

                        BackgroundSpec galleryDate = new BackgroundSpec();
                        galleryDate.setHeader(true);
                        galleryDate.setHeaderKey(dateList.get(f));

                        // şimdi ise bu başlığın okunur halini yazalım
                        Date tempDate = dayFormat.parse(dateList.get(f));

                        // When the parsed date is null the raw key becomes the header title.
                        String readableDate;
                        if (tempDate != null) {
                            readableDate = dateFormat.format(tempDate);
                        } else {
                            readableDate = dateList.get(f);
                        }

                        galleryDate.setHeaderTitle(readableDate);
                        photos.add(galleryDate);

                        // şimdi ise aynı başlığa ait nelerimiz varsa onları
                        // bu başlıktan sonra photos içine aktaralım

                        List<BackgroundSpec> tempList = new ArrayList<>();

                        // Photos are matched to a day by their final day key, so a database date
                        // decides which header a photo sits under.
                        for(int k=0;k<allPhotos.size();k++) {

                            if ( !allPhotos.get(k).isHeader() && galleryDate.getHeaderKey().equals( allPhotos.get(k).getDate() ) ) {
                                tempList.add(allPhotos.get(k));
                            }
                        }

                        try {
                            // Within a day, newest timestamp comes first. If sorting throws, the
                            // day's photos are still added in the order they were collected.
                            Collections.sort(tempList, (s, s2) -> (int)(s2.getTimestamp() - s.getTimestamp() ));  // Timestamp e göre sırala
                            photos.addAll(tempList);
                        } catch (Exception e) {
                            photos.addAll(tempList);
                        }
                    }
                    // Publishes the grouped list through the task field; onPostExecute reads it on
                    // the UI thread.
                    newPhotos = photos;




            } catch (Exception e) {
                // Errors are only logged, and onPostExecute still runs with whatever the task
                // lists hold.
                e.printStackTrace();
              Logger.logError("Ga_Act", e.getMessage());
            }

            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, so the adapter, views and pager are only touched here.
            photos = newPhotos;
            previewPhotos = newPreviews;

            if (galleryAdapter == null ) {
                galleryAdapter = new GalleryAdapter(context, photos, gridSize, new GalleryAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View v, int position) {

                        // In selection mode a tap toggles the item, and header rows are never
                        // selectable; outside it the tap opens the photo page.
                        if (actionMode != null) {
                            if(!photos.get(position).isHeader()){
                            toggleSelection(position);}
                        } else {
                            try {
                                // The position is an index into photos, headers included, and the
                                // whole list is passed with it as a Serializable extra, which
                                // works because photos is an ArrayList.
                                Intent openPage = new Intent(Ga_Act.this, Page_A.class);
                                openPage.putExtra("position", position);
                                openPage.putExtra("photos", (Serializable) photos);
                                startActivity(openPage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View v, int position) {
                        try {
                            if(!photos.get(position).isHeader()) {
                                toggleSelection(position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // View type 1 takes one cell, types 2 and 3 take gridSize cells so they fill a
                // row, and any other type returns -1.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int itemType = galleryAdapter.getItemViewType(position);
                        if (itemType != 1) {
                            if (itemType != 2 && itemType != 3) {
                                return -1;
                            }
                            return gridSize;
                        }
                        return 1;
                    }
                });

                gridView.setAdapter(galleryAdapter);


            } else {
                // Existing adapter: only the data and column count are replaced, keeping its
                // listeners.
                galleryAdapter.setItems(photos,gridSize);
            }

            // The count is appended only when nonzero, e.g. 12 photos give the photos label
            // followed by " (12)".
            photoCountText.setText(getResources().getString(R.string.photos) +
                    ((photoCount != 0) ? " (" + photoCount + ")" : ""));

            // With storage permission the empty text reports no photos; without it the text shows
            // the permission message and a tap on it asks for the permission.
            if (PermissionHelper.hasStoragePermission(Ga_Act.this)) {
                if (photos.size() == 0) {
                    emptyText.setText(getResources().getString(R.string.hicresimyok));
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            } else {
                emptyText.setText(getResources().getString(R.string.yazmaizinred));
                emptyText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        PermissionHelper.requestStoragePermission(context);
                    }
                });
                if (photos.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            }

            // Setup pager
            if (previewPhotos.size() != 0) {
                // Local previews build the pager directly. With none, the online list is requested
                // once per null onlinePhotos; if it is already set, the pager is left as it is.
                setupPager(previewPhotos);
            } else if (onlinePhotos == null) {
                loadOnlinePhotos(this::reloadPager);
            }

        }

        @Override
        protected void onPreExecute() {
            // Opens the database before doInBackground queries it; a failure is only printed.
            try {
                photoDb.openDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // 57 is the request code the add button uses; the grid reloads only when the returned
            // FilePath extra equals "result_ok".
            if (requestCode == 57) {
                String gelenveri = data.getStringExtra("FilePath");
                if (gelenveri != null && gelenveri.equals("result_ok")) {
                    new LoadPhotosTask().execute(); // reload photos
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    @SuppressLint({"WrongConstant", "InflateParams", "SetTextI18n"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the layout draw behind the status bar; the toolbar top padding set further down
        // makes room for it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.galeri_activity);
        context = this;
        resetStatusBarColor();

        preferences = context.getSharedPreferences(getString(R.string.preferencs), Context.MODE_PRIVATE);
        // Falls back to three columns when no size has been saved.
        gridSize = preferences.getInt("grid_size", 3);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        adsRemoved = AppPrefs.isPremium(this);

        dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        timestampFormat = new SimpleDateFormat("yyyy MM dd HH:mm:ss", Locale.getDefault());

        gridChangeButton = toolbar.findViewById(R.id.image_grid_change);
        addButton = toolbar.findViewById(R.id.image_add);
        backButton = toolbar.findViewById(R.id.image_back);
        collapsingToolbar = findViewById(R.id.htab_collapse_toolbar);
        appBarLayout = findViewById(R.id.appBarLayout);
        viewPager = findViewById(R.id.viewpager);
        photoLayout = findViewById(R.id.photoLayout);
        pageText = findViewById(R.id.text_page);
        photoCountText = findViewById(R.id.textView10);
        adsContainer = findViewById(R.id.ads_container);

        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setEnabled(false);
        gridView = findViewById(R.id.gridview);
        emptyText = findViewById(R.id.textView6);

        ScreenUtil.getStatusBarHeight(this);
        screenWidth = ScreenUtil.getScreenWidth(context);

        // Pager height is width times 9/12, a 4:3 box; a 1080 px wide screen gives 1080 / 12 × 9 =
        // 810 px.
        pagerLayoutParams = new FrameLayout.LayoutParams(screenWidth, (int) ((screenWidth / 12f) * 9f));
        viewPager.setLayoutParams(pagerLayoutParams);

        gridLayoutManager = new GridLayoutManager(context, gridSize);
        gridView.setHasFixedSize(true);
        gridView.setLayoutManager(gridLayoutManager);
        gridView.setMotionEventSplittingEnabled(false);

        gridView.setItemAnimator(new DefaultItemAnimator());

        gridView.setBackgroundColor(getResources().getColor(R.color.transparent));

        photos = new ArrayList<>();
        previewPhotos = new ArrayList<>();
        // Attaches an empty adapter so the grid has one before the first load; nulling the field
        // next makes onPostExecute create the adapter with listeners.
        galleryAdapter = new GalleryAdapter(context, photos, gridSize, null);

        gridView.setAdapter(galleryAdapter);

        galleryAdapter = null;

        // set listeners
        addButton.setOnClickListener(new DebouncedClickListener() {
            @SuppressLint("IntentReset")
            @Override
            public void onSingleClick(View v) {
                Intent openAlbumPage = new Intent(context, CropActivityMulti.class);
                openAlbumPage.putExtra("bolum", "gallery");
                // The result comes back in onActivityResult under the same request code.
                startActivityForResult(openAlbumPage, 57);
            }
        });
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        gridChangeButton.setImageResource(R.drawable.baseline_view_module_white_48);

        if (toolbar != null) {
            // Pushes the toolbar content below the status bar, which the fullscreen layout flags
            // draw over.
            toolbar.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
        }

        gridChangeButton.setOnClickListener(new DebouncedClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSingleClick(View v) {

                // Cycles 2 → 3 → 4 → 5 → 6 → 2; any other stored value stays as it is.
                if (gridSize == 2) {
                    gridSize = 3;
                } else if (gridSize == 3) {
                    gridSize = 4;
                } else if (gridSize == 4) {
                    gridSize = 5;
                } else if (gridSize == 5) {
                    gridSize = 6;
                } else if (gridSize == 6) {
                    gridSize = 2;
                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("grid_size", gridSize);
                editor.apply();

                // A new layout manager is needed to change the column count; its span lookup gives
                // type 1 one cell and every other type a full row.
                gridLayoutManager = new GridLayoutManager(context, gridSize);

                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (galleryAdapter.getItemViewType(position) == 1) {
                            return 1;
                        }
                        return gridSize;
                    }
                });

                gridView.setLayoutManager(gridLayoutManager);
                // Before the first load has built the adapter, a load is started instead, and its
                // onPostExecute sets up the adapter on this new layout manager.
                if (galleryAdapter != null) {
                    galleryAdapter.setItems(photos, gridSize);
                } else {
                    new LoadPhotosTask().execute();
                }

            }
        });

        // Appbar on offset changed listener
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onScrollFraction(State state, float percentage) {
                // While the bar is between states, the scrim colour is blended from transparent to
                // white by the scroll fraction.
                if (state == State.IDLE) {
                    collapsingToolbar.setContentScrimColor((int) new ArgbEvaluator().evaluate(percentage,
                            ContextCompat.getColor(context, android.R.color.transparent),
                            ContextCompat.getColor(context, R.color.White)));
                }
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Fully collapsed uses the primary colour, fully expanded goes back to
                // transparent.
                if (state == State.COLLAPSED)
                    collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context, R.color.ColorPrimary));
                else if (state == State.EXPANDED)
                    collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context, android.R.color.transparent));
            }
        });

        // change viewpager scroller duration
        try {
            // Swaps the ViewPager's private mScroller field for a FixedDurationScroller through
            // reflection so page changes animate at that scroller's pace; if the field is missing
            // or inaccessible, the default scroller stays.
            AccelerateInterpolator sInterpolator = new AccelerateInterpolator();
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(viewPager.getContext(), sInterpolator);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }

        // slide handler
        slideHandler = new Handler();
        // First run after 1 second, then every 5 seconds. The runnable stops rescheduling once
        // slideHandler is null, which onDestroy sets; while autoSlide is false it skips the page
        // change but keeps rescheduling.
        slideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (slideHandler != null) {

                    if (autoSlide) {
                        // Wraps to the first page once the index reaches the preview count; with
                        // three previews the pages shown go 0, 1, 2, 0.
                        currentPage = (currentPage < previewPhotos.size()) ? currentPage : 0;
                        viewPager.setCurrentItem(currentPage);
                        currentPage++;
                    }

                    slideHandler.postDelayed(this, 5000);
                }
            }
        }, 1000);

        // ads
        if (adsRemoved) {
            adsContainer.setVisibility(View.GONE);
        } else {
            loadBanner(context);
        }

        // fetch photos
        new LoadPhotosTask().execute();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the handler makes the pending slide runnable end its loop on its next run.
        if (slideHandler != null)
            slideHandler = null;
        if (adView != null)
            adView.destroy();

        autoSlide = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        autoSlide = false;

        if (adView != null)
            adView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        autoSlide = true;

        // Cleared after starting the load, so one set of the flag gives one reload.
        if (reloadOnResume) {
            new LoadPhotosTask().execute();
            reloadOnResume = false;
        }

        if (adView != null)
            adView.resume();
    }

    /**
     * Only drops the static reference, so the next selection starts a new ActionMode.
     */
    public void clearActionMode() {
        if (actionMode != null)
            actionMode = null;
    }

    /**
     * Marks every item through the adapter, then shows the new selected count in the ActionMode
     * title.
     */
    public void updateSelectionCount() {
        try {
            galleryAdapter.selectAll();

            if (actionMode != null) {
                actionMode.setTitle(galleryAdapter.getSelectedCount() + " " + getResources().getString(R.string.selected));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips one item. The first selected item starts the ActionMode with the adapter, this
     * activity and photos, and colours the status bar; clearing the last one finishes the mode and
     * restores the bar colour. The title then shows the count.
     */
    private void toggleSelection(int position) {

        try {
            galleryAdapter.toggleSelection(position);

            boolean hasCheckedItems = galleryAdapter.getSelectedCount() > 0;

            if (hasCheckedItems && actionMode == null) {
                actionMode = startSupportActionMode(new MenuCallback(context, galleryAdapter, this, (ArrayList<BackgroundSpec>) photos));
                // change status bar color
                if (getWindow() != null)
                    getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.ColorPrimary));
            } else if (!hasCheckedItems && actionMode != null) {
                // there no selected items, finish the actionMode
                actionMode.finish();
                // reset status bar color
                resetStatusBarColor();
            }

            if (actionMode != null)
                actionMode.setTitle(galleryAdapter.getSelectedCount() + " " + getResources().getString(R.string.selected));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void resetStatusBarColor() {
        if (getWindow() != null)
            getWindow().setStatusBarColor(Color.parseColor("#0F000000"));
    }

    @SuppressLint("SetTextI18n")
    private void setupPager(List<BackgroundSpec> refPhotos) {

        // An empty list gets a single drawable entry named love_background dated today, so the
        // pager always has a page.
        if (refPhotos.size() == 0) {

            BackgroundSpec mGalleryPhoto = new BackgroundSpec();
            mGalleryPhoto.setPath("love_background");
            mGalleryPhoto.setName("love_background");
            mGalleryPhoto.setDate(dayFormat.format(new Date()));
            mGalleryPhoto.setSource("drawable");
            refPhotos.add(mGalleryPhoto);
        }

        try {

            // -- Sort --
            Collections.sort(refPhotos, (s1, s2) -> compareItems(s1, s2));

            // The passed list is changed in place: the placeholder and online entries are added to
            // it, and both callers pass previewPhotos, so its size in the page text includes them.
            // Online entries are appended after sorting, so they follow the local ones.
            if (onlinePhotos != null && onlinePhotos.size() != 0) {
                refPhotos.addAll(onlinePhotos);
            }
            // A new adapter is created on every call, which replaces the pages shown.
            pagerAdapter = new GalleryPagerAdapter(context, refPhotos);
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);

            int counter = 0;
            // The page counter compares the number of photos against 15. When it is larger, "+"
            // is shown after the preview count, for example "1 / 15+".
            counter = photoCount;
            int finalCounter = counter;
            // register page selected listener

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int pos) {

                    currentPage = pos;
                    // With 20 local photos the pager holds 15 previews, so the first page reads "1
                    // / 15+"; with 8 photos it reads "1 / 8".
                    pageText.setText((currentPage + 1) + " / " + ((finalCounter > 15) ? (previewPhotos.size()) + "+" : previewPhotos.size()));
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            currentPage = 0;
            // Shows the counter for the first page right away.
            pageText.setText((currentPage + 1) + " / " + ((finalCounter > 15) ? (previewPhotos.size()) + "+" : previewPhotos.size()));
        } catch (Exception e) {
            e.printStackTrace();
           DialogHelper.showErrorToast(context,getString(R.string.hataolustu));
        }
    }

    private void loadOnlinePhotos(BooleanListener callback) {

        // Set before the request, so the list exists even if the request fails or online loading
        // is turned off.
        onlinePhotos = new ArrayList<>();

        if (AppPrefs.isOnlineEnabled(this)) {
            // POSTs to the primary URL; success goes to parseOnlineResponse, failure calls the
            // callback with false.
            Request<String> request = new StringRequest(Request.Method.POST, App.getPrimaryUrl(),
                    response -> parseOnlineResponse(callback, response), error -> {
                        onVolleyError(error);
                        if (callback != null)
                            callback.onValueChanged(false);
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("islem", "galists");

                    try {
                        // Device parameters are added to the form; if gathering them throws, the
                        // request still goes out with the rest.
                        params.putAll(App.getDeviceParams(context));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return params;
                } };

            // 50000 ms timeout, one retry, backoff multiplier 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            App.getInstance().addRequest(request, "req_load");
        } else if (callback != null) {
            // With online loading turned off the callback is told false right away.
            callback.onValueChanged(false);
        }
    }

    /**
     * Orders newest first by the date string. Local previews and the placeholder hold the day
     * key.
     */
    private static int compareItems(BackgroundSpec s1, BackgroundSpec s2) {
        // sort list in descending order
        return s2.getDate().compareTo(s1.getDate());
    }

    private void parseOnlineResponse(BooleanListener callback, String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("status");

            // Only status 1 is read as success. Each entry becomes an online item whose date is
            // the createdAt text, whose path is the image URL and whose id is parsed as a long.
            if (status == 1) {
                JSONArray array = jsonObject.getJSONArray("photos");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    if (obj != null) {
                        String id = obj.getString("id");
                        String imageUrl = obj.getString("img_url");
                        String createdAt = obj.getString("createdAt");

                        BackgroundSpec photo = new BackgroundSpec();
                        photo.setDate(createdAt);
                        photo.setPath(imageUrl);
                        photo.setId(Long.parseLong(id));
                        photo.setSource("online");

                        onlinePhotos.add(photo);

                    }
                }
                // True is reported only after every entry has been added.
                if (callback != null)
                    callback.onValueChanged(true);
            } else {
                if (callback != null)
                    callback.onValueChanged(false);
            }
        } catch (JSONException e) {
            // On a JSON error the callback is not called, and any entries already parsed stay in
            // onlinePhotos.
            e.printStackTrace();
        }

    }

    private static void onVolleyError(VolleyError error) {
        // request errors are reported through the callback
    }

    /**
     * The banner is created in code, given 5 dp top and bottom margins and placed as the only
     * child of the container; the cast expects the container's layout params to be LinearLayout
     * params. Any exception is only printed.
     */
    private void loadBanner(Context c) {

        try {
            // load at runtime
            adView = new AdView(c);
            adView.setAdUnitId(c.getResources().getString(R.string.banner_other));
            adView.setAdSize(AdUtil.getAdSize(c));
            adView.loadAd(AdUtil.buildAdRequest(c, adView, this::onAdLoadResult));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adsContainer.getLayoutParams();
            params.topMargin = ScreenUtil.dpToPx(c, 5);
            params.bottomMargin = ScreenUtil.dpToPx(c, 5);
            adsContainer.setLayoutParams(params);
            adsContainer.removeAllViews();
            adsContainer.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onAdLoadResult(boolean result) {
        // A failed load drops the reference, so onPause, onResume and onDestroy skip it.
        if (!result)
            adView = null;
    }

    /**
     * Copies only the paths of the selected positions into new items, walking from the highest key
     * down, so the slideshow receives them in reverse position order. The ActionMode is finished
     * afterwards.
     */
    public void openSlideshow() {
        // get selected items
        SparseBooleanArray selected = galleryAdapter.getSelectedItems();
        ArrayList<BackgroundSpec> selectedPhotos = new ArrayList<>();

        for (int i = selected.size() - 1; i >= 0; i--) {
            if (selected.valueAt(i)) {
                try {
                    BackgroundSpec photo = new BackgroundSpec();
                    photo.setPath(photos.get(selected.keyAt(i)).getPath());
                    selectedPhotos.add(photo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            Intent slideshow = new Intent(context, SlideAct.class);
            slideshow.putExtra("photos", selectedPhotos);
            startActivity(slideshow);
        } catch (Exception e) {
            e.printStackTrace();
        }

        actionMode.finish();
        // reset status bar color
        resetStatusBarColor();
    }

    public void confirmDelete() {
        // Shows a confirmation dialog and passes the user's answer to deleteSelected.
        DialogHelper2.confirmDelete(this, this::deleteSelected);
    }

    /**
     * On confirmation, each selected file that exists is deleted, and only a successful delete
     * also removes its database row by file name. The grid is then reloaded, the count shown and
     * selection mode closed.
     */
    private void deleteSelected(boolean result) {

            if (result) {
                LoveDatabase photoDb = new LoveDatabase(context);
                photoDb.openDatabase();

                SparseBooleanArray selected = galleryAdapter.getSelectedItems();

                for (int i = selected.size() - 1; i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        try {
                            File file = new File(photos.get(selected.keyAt(i)).getPath());


                            if (file.exists()) {

                                if(file.delete()){

                                    Logger.logError("Ga_Act","file_deleted");
                                    try{
                                          photoDb.deleteTimeloveByTitle( file.getName() );
                                    }
                                    catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // When the selection covers every photo, the online photo list is cleared so the
                // next load can fetch it again.
                if (selected.size() == photoCount) {
                    // if all photos deleted, there are no items left
                    onlinePhotos = null;
                }

                // fetch photos again
                new LoadPhotosTask().execute();

                // The number reported is the number of selected entries, whether or not each file
                // was deleted.
                DialogHelper.showSuccessToast(context, selected.size() + " " + getResources().getString(R.string.itemdelet));

                // close actionMode
                actionMode.finish();
                // reset status bar color
                resetStatusBarColor();
            }

    }

}
