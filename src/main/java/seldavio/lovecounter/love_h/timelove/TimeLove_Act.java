/*
 * Shows a list of timeline entries from the local database and lets the user search, add, delete
 * and copy them. Each load runs the database query off the main thread, then either builds a new
 * adapter or hands the new list to the existing one, depending on the load mode. The first time
 * the screen opens it can instead fetch entries from a remote endpoint, insert them into the
 * database, and then do the normal load. The `items` field is shared by the long-click handler and
 * `removeItem`, so positions always index the list the adapter was last given. The database opened
 * in `onCreate` is closed in `onDestroy`, and a banner ad is added unless the user is premium.
 */
package seldavio.lovecounter.love_h.timelove;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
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

import model.TimelineItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import seldavio.lovecounter.R;

import app.dialog.DialogHelper;
import app.dialog.Logger;
import app.dialog.ScreenUtil;
import app.dialog.AppPrefs;
import app.dialog.DialogHelper2;
import app.dialog.AdUtil;
import app.dialog.ApiClient;
import app.dialog.BooleanListener;
import app.dialog.DebouncedClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing timeline items from the local database, with search, add, delete and copy
 * actions. It also shows an optional banner ad. It receives the add sheet's results through
 * ActionSheet.SheetListener.
 */
public class TimeLove_Act extends AppCompatActivity implements ActionSheet.SheetListener {

    Toolbar toolbar;
    ImageView backButton,addButton;
    TextView titleView,emptyView;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    TimeLoveAdapter adapter;
    LinearLayoutManager layoutManager;
    Context context;
    SearchView searchView;
    ImageView searchButton;
    AdView adView;
    FrameLayout adsContainer;
    boolean adsDisabled;
    List<TimelineItem> items;
    LoveDatabase database;
    String searchQuery="";
    int statusBarHeight;
    boolean awaitingAd =false;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // These flags are set before `super.onCreate`, so the layout is drawn under the status
        // bar; the toolbar top padding applied later makes room for it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recycler_view);
        context = this;

        final Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor( Color.parseColor("#0F000000"));
        }

        //db
        database = new LoveDatabase(context);
        // This instance serves `loadItems` and `handleLoadResponse` for the whole life of the
        // screen and is closed in `onDestroy`.
        database.openDatabase();

        //toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton=toolbar.findViewById(R.id.image_back);
        titleView= toolbar.findViewById(R.id.toolbar_title);
        addButton=toolbar.findViewById(R.id.image_add);

        searchButton=toolbar.findViewById(R.id.imagesearch);
        searchView=toolbar.findViewById(R.id.searchView);


        // The hint is wrapped in a font tag so it shows in a light colour on the toolbar.
        searchView.setQueryHint(Html.fromHtml("<font color = #f8f8ff>"+getResources().getString(R.string.ara)+"</font>"));
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setEnabled(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The query is always stored, but filtering only runs while the search view is
                // visible and an adapter exists, so typing before the first load has finished
                // changes nothing. The empty text is shown when the filter reports fewer than one
                // match, for example 0.
                searchQuery=s;
                if(searchView.getVisibility()==View.VISIBLE && adapter!=null){

                    adapter.filter(searchQuery, new TimeLoveAdapter.FilterListener() {
                        @Override
                        public void onFilterResult(int count) {
                            if(count<1){
                                emptyView.setVisibility(View.VISIBLE);
                            }else{
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    });

                }
                return false;
            }
        });

        searchButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Swaps the title and search icon for the search field; `resetSearch` swaps them
                // back.
                titleView.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
            }
        });

        addButton.setVisibility(View.VISIBLE);

        titleView.setText(getResources().getString(R.string.timelove_str));

        //reklam verisini ogren
        adsDisabled = AppPrefs.isPremium(this);


        //status bar boyutunu al
        statusBarHeight= ScreenUtil.getStatusBarHeight(context);
        // The top padding equals the status bar height, so the toolbar content sits just below the
        // bar that the full-screen layout draws over.
        toolbar.setPadding(0,statusBarHeight,0,0);

        emptyView=findViewById(R.id.textView6);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        swipeRefreshLayout =  findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.ColorPrimaryDark);

        layoutManager=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        //perf ayarlari
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        // 16 dp is converted to pixels and used as equal top and bottom padding inside the list.
        final int paddingSize= ScreenUtil.dpToPx(context,16);

        recyclerView.setPadding(0, paddingSize, 0, paddingSize);

        //banner ad hazirlik
        adsContainer = findViewById(R.id.ads_container);
        if (adsDisabled) {
            adsContainer.setVisibility(View.GONE);
        } else {
            setupBannerAd(context);
        }
        //eldeki verileri gosterecek

        swipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);

        //kapat
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // While search is open, the back button closes it and reloads the full list
                // instead of leaving the screen.
                if (searchView != null && searchView.isShown()) {

                    resetSearch();

                    loadItems("refresh");
                } else {
                    onBackPressed();
                }
            }
        });

        //listeye ekleme
        addButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                openAddDialog();
            }
        });

        // The add tooltip appears once. Its flag is stored straight after showing, so later
        // launches skip it.
        if (!AppPrefs.isTimeLoveTooltipAdd(context)) {
            DialogHelper2.showNoticeBar(
                    context,
                    addButton,
                    getResources().getString(R.string.timelove_add),// Not metni
                    Gravity.BOTTOM,
                    false,
                    getResources().getColor(R.color.md_red_500),
                    R.layout.tooltip_custom_red,
                    true
            );

            // isaretle
            AppPrefs.setTimeLoveTooltipAdd(context);
        }

        // This flag is marked as set without anything being shown.
        if (!AppPrefs.isTimeLoveTooltip(context)) {
            AppPrefs.setTimeLoveTooltip(context);
        }

        // The remote fetch runs only if the local-load flag is unset and `shouldShowLoadingDialog`
        // allows it. Otherwise the list loads directly in initial mode. The fetch path also ends
        // in `loadItems(null)`.
        if(!AppPrefs.isTimeLoveOnLoad(context) && AppPrefs.shouldShowLoadingDialog(context)){
            showLoadingDialog();
        }else{
            loadItems(null);
        }

    }

    /**
     * Pull-to-refresh uses refresh mode, which also closes an open search.
     */
    private void onSwipeRefresh() {
        loadItems("refresh");
    }

    private void reloadAfterAd() {
        loadItems("refresh");
    }

    /**
     * Visibility is set to GONE before the query is cleared, so any text-change callback caused by
     * `setQuery` finds the view hidden and skips filtering.
     */
    private void resetSearch() {
        searchView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        searchView.setQuery("", false);
        searchView.clearFocus();
        searchQuery="";
    }

    /**
     * A null mode shows the refresh spinner and always builds a new adapter. The mode "refresh"
     * closes an open search, and after the query it reuses the existing adapter if there is one.
     * For example, a pull after the first load calls `setItems`, while the initial load creates
     * the adapter and attaches it.
     */
    private  void loadItems(String islem){

        if(islem==null){
            if(swipeRefreshLayout!=null){
                swipeRefreshLayout.setRefreshing(true);
            }
        }else{
            if(islem.equals("refresh")){
                if(searchView!=null && searchView.isShown()){
                    resetSearch();
                }
            }
        }

        // The field keeps the previous list while the background query runs. It is replaced in
        // onPostExecute, together with the adapter's list.
        if (items == null) {
            items = new ArrayList<>();
        }
        // The query runs in `doInBackground`; the result is applied to the field and adapter in
        // `onPostExecute` on the main thread.
        new AsyncTask< Void, Object, Object >(){

            @Override
            protected Object doInBackground(final Void... params) {
                return database.getTimelineItems(TimeLove_Act.this);
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(final Object result) {
                super.onPostExecute(result);
                // The field is replaced before the adapter is updated. The long-click listener
                // reads `items` at click time, so it always indexes the newest list.
                items = (List<TimelineItem>) result;
                if(islem!=null && adapter!=null){
                    adapter.setItems(items);
                }else{
                    adapter=new TimeLoveAdapter(context,items, new TimeLoveAdapter.OnItemLongClickListener() {
                        @Override
                        public void onItemLongClick(View view, int position) {

                            // The position comes from the adapter and is used to index `items`,
                            // which the adapter was built from.
                            showItemMenu(context,position,items.get(position));

                        }
                    });
                    recyclerView.setAdapter(adapter);
                }

                // The spinner is stopped only when the swipe layout is currently shown.
                if (swipeRefreshLayout.isShown()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

        }.execute();

    }

    /**
     * The ad unit id is taken from resources and the size from `AdUtil`, and the load result is
     * sent to `onBannerResult`. Any exception during setup is printed, and the screen carries on
     * without a banner.
     */
    private void setupBannerAd(Context context) {
        try {
            adView = new AdView(context);
            adView.setAdUnitId(context.getResources().getString(R.string.banner_other));
            adView.setAdSize(AdUtil.getAdSize(context));
            adView.loadAd(
                    AdUtil.buildAdRequest(context, adView, new AdUtil.AdResultCallback() {
                        @Override
                        public void onResult(boolean loaded) {
                            onBannerResult(loaded);
                        }
                    })
            );
            // Genel padding (dp)
            final int paddingSize = ScreenUtil.dpToPx(context,5);
            final LinearLayout.LayoutParams adsContainerParams = (LinearLayout.LayoutParams) adsContainer.getLayoutParams();
            // 5 dp margins above and below separate the banner from the list.
            adsContainerParams.topMargin = paddingSize;
            adsContainerParams.bottomMargin = paddingSize;
            adsContainer.setLayoutParams(adsContainerParams);

            // Clearing the container first ensures it holds only this ad view.
            adsContainer.removeAllViews();
            adsContainer.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When the load fails, the reference is dropped so the lifecycle methods skip pause, resume
     * and destroy; the view itself stays in the container.
     */
    private void onBannerResult(boolean loaded) {
        if(!loaded)
            adView = null;
    }



    private void showItemMenu(Context context, int position, TimelineItem item) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context,R.style.CustomAlertDialog);
        // `Html.fromHtml` strips markup from the item title before it becomes the dialog title.
        mBuilder.setTitle(DialogHelper2.createStyledTitle(context, String.valueOf(Html.fromHtml(item.getTitle()))));

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.menu_item);

        // Delete is offered only for items of type "user"; copy is always offered, so other items
        // get a one-entry menu.
        if(item.getType().equals("user")) {
            arrayAdapter.add(getResources().getString(R.string.sil));
        }
        arrayAdapter.add(getResources().getString(R.string.kopyala));


        mBuilder.setAdapter(arrayAdapter, (dialogInterface, i) -> {

            handleMenuChoice(arrayAdapter, context, item, position, dialogInterface, i);

        });

        mBuilder.show();
    }

    private void handleMenuChoice(ArrayAdapter<String> arrayAdapter, Context context, TimelineItem item, int position, DialogInterface dialogInterface, int i) {

        // The choice is matched by its text rather than by index, because index 0 is delete when
        // that entry exists and copy when it does not.
        final String choice= arrayAdapter.getItem(i);

        if(choice != null && choice.equals(getResources().getString(R.string.sil))) {
            DialogHelper2.confirmDelete(context, confirmed -> deleteItemConfirmed(context, item, position, confirmed));
        }else if(choice != null && choice.equals(getResources().getString(R.string.kopyala))){
            // The copied text is the plain title and the plain description, joined by a newline.
            final String contentToCopy = Html.fromHtml(item.getTitle()).toString() + "\n" + Html.fromHtml(item.getDescription()).toString();

            DialogHelper2.copyToClipboard(context, contentToCopy);
        }
    }

    private void deleteItemConfirmed(Context context, TimelineItem item, int position, boolean confirm) {
        if(confirm){
            // A separate database instance is opened for the delete. Its callback returns an id
            // that decides between removal and an error.
            LoveDatabase database = new LoveDatabase(context);
            database.openDatabase();
            database.deleteTimelove(TimeLove_Act.this,item.getId(),id -> removeItem(position, id));
        }
    }

    private void removeItem(int position, long id) {
        // An id of 0 or -1 counts as failure and shows an error toast. Any other id removes the
        // row from the screen without a reload.
        if (id != 0 && id != -1) {
            if (adapter != null) {
                // `items.remove(position)` returns the removed element, and `allItems.remove` then
                // removes that element by equality.
                adapter.allItems.remove(items.remove(position)); // listeden (ve aramanın kopyasından) çıkar
                adapter.notifyItemRemoved(position); // adapter güncelle
            }
        } else {
            DialogHelper.showErrorToast(
                    TimeLove_Act.this,
                    getResources().getString(R.string.hataolustu));
        }
    }

    private void showLoadingDialog() {
        final String mesChange = getResources().getString(R.string.yukleniyor);

        // The dialog hides its buttons, progress bar and title, so only the loading message shows
        // while the request is in flight.
        DialogHelper.createIconDialog(this, 0,mesChange,(dialog, view, acceptBtn, cancelBtn, progressBar, title, shippingInfo) -> {


            if(acceptBtn !=null){
                acceptBtn.setVisibility(View.GONE);
            }

            if (cancelBtn != null) {
                cancelBtn.setVisibility(View.GONE);
            }

            if(progressBar!=null){
               progressBar.setVisibility(View.GONE);
            }

            if(title!=null){
                title.setVisibility(View.GONE);
            }

            Map<String,Object> dataMap=new HashMap<>();
            dataMap.put("islem", "time_love_local_load");

            // The request is posted to "timelove_req" with "islem" set to "time_love_local_load".
            // The response goes to `handleLoadResponse`, which closes this dialog.
            ApiClient.post(context, "timelove_req", dataMap, response -> handleLoadResponse(dialog, response));


        }).show();
    }

    private void handleLoadResponse(Dialog dialog, JSONObject response) {
        if(response!=null){
            try {
                int status=response.getInt("status");
                response.getString("content");
                // Only status 1 inserts entries. Each entry's date is passed for both date
                // arguments, and "color" and "img_url" are stored as given.
                if(status==1){
                    JSONArray array=response.getJSONArray("data");
                    for (int t=0;t<array.length();t++){
                        JSONObject loveJ=array.getJSONObject(t);
                        loveJ.getInt("id");
                        String title=loveJ.getString("title");
                        String desc=loveJ.getString("desc");
                        String date=loveJ.getString("date");
                        String color=loveJ.getString("color");

                        String img_url=loveJ.getString("img_url");
                        database.insertTimelove(title,desc,date,date,color,img_url,null);
                        Logger.logError("TimeLoveAct",title+" ** "+desc);
                    }
                }
                // The flag is set for any status once parsing succeeds. A missing key throws,
                // which skips the remaining entries and this flag; rows already inserted are kept.
                AppPrefs.setTimeLoveOnLoad(context, true);
                Logger.logError("TimeLoveAct",String.valueOf(status));
            } catch (JSONException e) {
                Logger.logError("TimeLove_Act",e.getMessage());
            }
        }
        // Whether the response is null, fails to parse or succeeds, the dialog is closed and the
        // list is loaded in initial mode.
        if(dialog!=null)
            dialog.dismiss();
        loadItems(null);
    }

    private void openAddDialog() {
        ActionSheet.newBuilder(context,getSupportFragmentManager()).setCancelableOnTouchOutside(true).setListener(this).build();
        // `awaitingAd` stays true while the add sheet is open; `onBackPressed` and both sheet
        // callbacks read or clear it.
        awaitingAd =true;
    }

    @Override
    public void onDismissed(ActionSheet adDialog, boolean success) {
        // Closing the sheet clears the flag and hides the keyboard.
        awaitingAd = false;
        ScreenUtil.hideKeyboard((Activity) context);
    }

    @Override
    public void onItemClicked(ActionSheet adDialog, int itemCount, BooleanListener finishCallback) {
        awaitingAd=false;
        ScreenUtil.hideKeyboard((Activity) context);
        // After an item is added, the list reloads in refresh mode one second (1000 ms) later.
        new Handler().postDelayed(this::reloadAfterAd, 1000L);
    }

    @Override
    public void onBackPressed() {
        // With no sheet open, back finishes the activity. The flag is cleared in both cases before
        // the default back handling runs.
        if(!awaitingAd){
            finish();
        }
        awaitingAd =false;
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // `adView` is null when ads are disabled, setup threw, or the banner failed to load.
        if (adView != null) {
            adView.resume();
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
    protected void onDestroy() {
        super.onDestroy();

        // Closes the database opened in `onCreate`.
        if(database!=null){
            database.closeDatabase();
        }

        if (adView != null) {
            adView.destroy();
        }
    }
}
