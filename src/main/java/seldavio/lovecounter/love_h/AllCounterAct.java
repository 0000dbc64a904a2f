/*
 * Lists the locally stored counters in a vertical list, with toolbar search, a per-item
 * delete/copy menu and an optional banner ad. onCreate wires the views and posts loadItems after
 * 350 ms. LoadItemsTask reads the counters in the background into the shared items field, and
 * onPostExecute either creates the CounterAdapter on the first run or hands it the new list.
 * Typing in the search field filters the existing adapter, while an empty query reloads from the
 * database. Tapping a row opens showItemMenu; a confirmed delete ends in deleteItem, which passes
 * a DeleteCallback that updates items and the adapter.
 */
package seldavio.lovecounter.love_h;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;

import app.love.db.LoveDatabase;

import app.photo.Item;

import app.dialog.AdUtil;
import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.DialogHelper2;
import app.dialog.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import seldavio.lovecounter.R;

public class AllCounterAct extends AppCompatActivity  {

    ImageView backButton,searchButton;
    int statusBarHeight;
    Context context;
    boolean adsRemoved;
    Toolbar toolbar;
    SearchView searchView;
    TextView titleText,emptyText;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    SwipeRefreshLayout swipeRefresh;
    CounterAdapter adapter;
    /**
     * Shared by LoadItemsTask, the click handlers and DeleteCallback; adapter positions index into
     * it, so it must hold the list the adapter is showing.
     */
    List<Object> items ;
    /**
     * Last text typed in the search field; the back button sets it back to empty when it closes
     * search.
     */
    String searchQuery = "";
    FrameLayout adContainer;
    AdView adView;

    /**
     * Each instance runs once, and a new one is created for every reload. The two integers given
     * to execute are passed unchanged to getCounters.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadItemsTask extends AsyncTask<Integer, Void, Void> {

        LoveDatabase db;

        LoadItemsTask() {
            // Each task gets its own LoveDatabase built from the activity context; it is opened in
            // doInBackground.
            this.db = new LoveDatabase(context);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            this.db.openDatabase();
            // The items field is replaced with a new list off the main thread; the adapter keeps
            // showing the old list until onPostExecute passes this one on.
            items = new ArrayList<>();
            List<Item> collection = this.db.getCounters(Integer.valueOf(params[0]), Integer.valueOf(params[1]), true, null);
            items.addAll(collection);
            return null;
        }

        private void onItemClick(View view, int position) {
            // Reads the id and title from items at the clicked position, so positions must match
            // the list the adapter was given.
            showItemMenu(((Item) items.get(position)).getId(), position, ((Item) items.get(position)).getTitle());
        }

        @Override
        protected void onPostExecute(Void voids) {
            // The first completed load creates the adapter, attaches the click handler and runs
            // the entry animation once; later loads, such as one after the search is emptied, only
            // swap the list.
            if (adapter == null) {
                adapter = new CounterAdapter(AllCounterAct.this, items);
                adapter.setOnItemClickListener((view, position) -> onItemClick(view, position));
                recyclerView.setAdapter(adapter);
                DialogHelper.animateRecyclerView(recyclerView);
            } else {
                adapter.setItems(items);
            }
        }
    }

    /**
     * The parameter called timestamp carries the item's id from getId(); deleteItem later sends it
     * to deleteCounter.
     */
    private void showItemMenu(long timestamp, int position, String title) {
        AlertDialog.Builder dailog = new AlertDialog.Builder(AllCounterAct.this,R.style.CustomAlertDialog);
        CharSequence[] itemName2 = {
                DialogHelper2.createStyledTitle(context, title)
        };
        dailog.setTitle(itemName2[0]);
        // Menu entries are plain strings, and onMenuItemSelected recognises the choice by
        // comparing its text with the same resources, not by index.
        ArrayAdapter<String> alertadapter = new ArrayAdapter<>(context, R.layout.menu_item);
        alertadapter.add(getResources().getString(R.string.sil));
        alertadapter.add(getResources().getString(R.string.kopyala));
        dailog.setAdapter(alertadapter, (dialog, which) -> onMenuItemSelected(alertadapter, timestamp, position, title, dialog, which));
        dailog.show();
    }

    private void onMenuItemSelected(ArrayAdapter<String> alertadapter, long timestamp, int position, String title, DialogInterface dialog, int which) {
        String strName = alertadapter.getItem(which);
        // The null check covers getItem returning null; a delete only goes ahead through the
        // confirmation dialog's callback.
        if (strName != null && strName.equals(getResources().getString(R.string.sil))) {
            DialogHelper2.confirmDelete(context, isConfirmed -> {
                deleteItem(timestamp, position, isConfirmed);
            });
        } else if (strName != null && strName.equals(getResources().getString(R.string.kopyala))) {
            DialogHelper2.copyToClipboard(context, title);
        }
    }

    private void deleteItem(long timestamp, int position, boolean isConfirmed) {
        // Nothing happens when the user declines. The database opened here is handed to
        // DeleteCallback, which closes it on success or failure and removes the row at position.
        if (isConfirmed) {
            LoveDatabase database = new LoveDatabase(context);
            database.openDatabase();
            database.deleteCounter(AllCounterAct.this, timestamp, new DeleteCallback(AllCounterAct.this, database, position));
        }
    }

    private void loadBannerAd(Context context2) {
        // Any exception while creating or attaching the ad is printed and swallowed, so the screen
        // still opens without a banner.
        try {
            adView = new AdView(context2);
            adView.setAdUnitId(context2.getResources().getString(R.string.banner_other));
            adView.setAdSize(AdUtil.getAdSize(context2));
            adView.loadAd(AdUtil.buildAdRequest(context2, adView, isSuccess -> {
                onAdResult(isSuccess);
            }));
            // The cast needs adContainer's layout params to be LinearLayout params; a 5 dp margin
            // is put above and below the ad.
            LinearLayout.LayoutParams mParam = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            mParam.topMargin = ScreenUtil.dpToPx(context2, 5);
            mParam.bottomMargin = ScreenUtil.dpToPx(context2, 5);
            adContainer.setLayoutParams(mParam);
            adContainer.removeAllViews();
            adContainer.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAdResult(boolean isSuccess) {
        // A failed load clears adView, so onPause, onResume and onDestroy skip it.
        if (!isSuccess) {
            adView = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AllCounterAct.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout flags are set before super.onCreate so content draws under the status bar;
        // further down, the toolbar is padded by the status bar height to make up for it.
        if (getWindow() != null) {
            Window window = getWindow();
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(flags);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view);
        context = this;

        if (getWindow() != null) {
            Window window2 = AllCounterAct.this.getWindow();
            window2.setStatusBarColor(Color.parseColor("#0F000000"));
        }

        adsRemoved = AppPrefs.isPremium(AllCounterAct.this);

        toolbar = findViewById(R.id.toolbar);
        backButton = toolbar.findViewById(R.id.image_back);

        titleText= toolbar.findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.allcounters));


        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // While search is open, back closes it instead of leaving: the title and search
                // icon return and the query is emptied. Emptying the query reaches
                // onQueryTextChange with empty text, which reloads the full list.
                if (searchView != null && searchView.isShown()) {
                    searchView.setVisibility(View.GONE);
                    searchButton.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.VISIBLE);
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                    searchQuery = "";
                } else {
                    onBackPressed();
                }
            }
        });


        emptyText = findViewById(R.id.textView6);

        recyclerView = findViewById(R.id.recyclerview);

        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is switched off here; the list is refreshed by the search listener and
        // by DeleteCallback instead.
        swipeRefresh.setEnabled(false);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(1048576);

        statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        toolbar.setPadding(0, statusBarHeight, 0, 0);

        searchButton = toolbar.findViewById(R.id.imagesearch);
        searchView = toolbar.findViewById(R.id.searchView);
        // The hint is wrapped in an HTML font tag so it renders in a light colour on the toolbar.
        searchView.setQueryHint(Html.fromHtml("<font color = #f8f8ff>" + getResources().getString(R.string.ara) + "</font>"));
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setEnabled(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {


            private void updateEmptyText(int recordCount) {
                // A count of zero or less from the filter shows the empty message, and one or more
                // hides it.
                if (recordCount < 1) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submit to SearchView's default handling, because
                // filtering already happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchQuery = newText;
                // Non-empty text while the field is visible filters the current adapter in place.
                // An empty query, or text that arrives while search is hidden, reloads everything
                // from the database. Before the first load finishes, adapter is null and the
                // filter request is skipped.
                if (!newText.isEmpty() && searchView.getVisibility() == View.VISIBLE) {
                    if (adapter != null) {
                        adapter.filter(searchQuery, recordCount -> {
                            updateEmptyText(recordCount);
                        });
                    }
                } else {
                    new LoadItemsTask().execute(0, 0);
                }
                return false;
            }

        });

        searchButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Swaps the title and search icon for the search field; the back button reverses
                // this.
                titleText.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
            }
        });

        // The Handler is created on the main thread, so loadItems runs there after 350 ms, as
        // AsyncTask.execute requires.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            loadItems();
        }, 350);


        adContainer = findViewById(R.id.ads_container);
        // Premium users get no ad view at all, so adView stays null and the lifecycle methods do
        // nothing with it.
        if (adsRemoved) {
            adContainer.setVisibility(View.GONE);
        } else {
            loadBannerAd(context);
        }
    }
    private void loadItems() {
        // A new task is created for each call because an AsyncTask instance can only be executed
        // once.
        LoadItemsTask task = new LoadItemsTask();
        task.execute(0, 0);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView is null for premium users or after a failed load, hence the checks here and in
        // onPause and onResume.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
