/*
 * Shows a two-column grid of online content for the table named in the intent extras, with paging,
 * swipe-to-refresh and an optional banner ad. The first page and every refresh go through loadList
 * to DailyNotifyApi.loadFeed. onDataLoaded then replaces items, builds a new ContentAdapter and
 * stores the paging state in nextOffset and hasNextPage. When the adapter asks for more, loadMore
 * appends a null placeholder and requestList posts a Volley request, whose reply parseResponse
 * turns into Detail entries appended to items. clearPlaceholder removes that null on each failed
 * path, and SpanSizeProvider reads items and adapter to size each cell.
 */
package seldavio.lovecounter.love_h;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.gms.ads.AdView;

import app.photo.Detail;

import app.dialog.AdUtil;
import app.dialog.AppPrefs;
import app.dialog.DailyNotifyApi;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.Logger;
import app.dialog.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import seldavio.lovecounter.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class AllMoreOnlineAct extends AppCompatActivity {

    ImageView backButton;
    int statusBarHeight;
    Context context;

    GridLayoutManager layoutManager;
    boolean adsRemoved;
    Toolbar toolbar;
    SearchView searchView;
    TextView titleView;
    TextView emptyText;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Holds Detail entries and, during a load-more, one trailing null placeholder; it is replaced
     * with a new list on every first-page load or refresh.
     */
    List<Object> items;

    ContentAdapter adapter;

    ImageView searchButton;


    FrameLayout adContainer;
    AdView adView;

    /**
     * Limits the entry animation to the first page shown.
     */
    private boolean firstLoad = true;
    /**
     * Sent as the next parameter of load-more requests; set from the first page's nextId and
     * raised by one for each parsed entry.
     */
    private int nextOffset = 0;
    /**
     * Whether the server reports another page. It is updated by onDataLoaded and by each load-more
     * reply, including one whose status is not 1.
     */
    private boolean hasNextPage;
    /**
     * True while a load-more request is in flight, so scrolling cannot start a second one; every
     * outcome sets it back to false.
     */
    private boolean loadingMore;

    private void loadList(String islem, String tag) {
        // The spinner started here is stopped in onDataLoaded.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
        // islem names the feed to load; tag is kept for the load-more listener that onDataLoaded
        // creates.
        DailyNotifyApi.loadFeed(AllMoreOnlineAct.this, islem, adsRemoved, (success, loaded, hasNext, nextId) -> {
            onDataLoaded(tag, success, loaded, hasNext, nextId);
        });
    }

    private void loadBannerAd(Context context2) {
        // Failures while building or attaching the ad are printed and ignored, so the screen opens
        // without a banner.
        try {
            adView = new AdView(context2);
            adView.setAdUnitId(context2.getResources().getString(R.string.banner_other));
            adView.setAdSize(AdUtil.getAdSize(context2));

            adView.loadAd(AdUtil.buildAdRequest(context2, adView, isSuccess -> {
                onAdResult(isSuccess);
            }));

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

    private void loadMore(String requestTable) {
        Logger.logError("jdoe", "Load More");
        // A request starts only when three things hold: the server reported a further page, none
        // is already running, and the last visible grid position is not the adapter's last item.
        if (hasNextPage && !loadingMore && layoutManager.findLastVisibleItemPosition() != adapter.getItemCount() - 1) {
            loadingMore = true;
            // A null entry is appended as the placeholder row; parseResponse or clearPlaceholder
            // later removes it by value.
            items.add(null);
            adapter.notifyItemInserted(items.size() - 1);
            if (AppPrefs.isNetworkAvailable(AllMoreOnlineAct.this)) {
                requestList(AllMoreOnlineAct.this, requestTable);
            } else {
                clearPlaceholder();
                DialogHelper.showErrorToast(AllMoreOnlineAct.this, getResources().getString(R.string.baglantidasorun));
            }
        }
    }

    private void onDataLoaded(String tag, List success, List loaded, boolean hasNext, int nextId) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        // Each call discards earlier pages: a new list and a new adapter replace the old ones, and
        // paging restarts from nextId. Because items is a new object, a load-more reply still in
        // flight no longer matches the target captured in requestList and is dropped.
        this.nextOffset = 0;
        this.items = new ArrayList<>();
        this.items.addAll(loaded);
        this.nextOffset = nextId;
        this.hasNextPage = hasNext;
        this.loadingMore = false;
        this.adapter = new ContentAdapter(AllMoreOnlineAct.this, items, adsRemoved, recyclerView);
        // SpanSizeProvider reads this activity's adapter and items at layout time, so it always
        // sees the current ones.
        layoutManager.setSpanSizeLookup(new SpanSizeProvider(AllMoreOnlineAct.this));
        this.adapter.setLoadMoreListener(() -> loadMore(tag));
        recyclerView.setAdapter(adapter);
        if (firstLoad) {
            DialogHelper.animateRecyclerView(recyclerView);
            firstLoad = false;
        }
    }


    private void parseResponse(String response) {
        try {
            // The reply must hold status, content, next and data. A missing key or wrong type
            // throws JSONException and lands in the catch block, even when some entries were
            // already appended.
            JSONObject json = new JSONObject(response);
            int durum = json.getInt("status");
            String mesaj = json.getString("content");
            hasNextPage = json.getBoolean("next");
            Logger.logError("AllMoreAct", "----" + durum + " CONTENT  : " + mesaj);
            if (durum == 1) {
                // The placeholder was the last element, so after removal its old index equals the
                // new size. With 8 entries plus the null, the size drops from 9 to 8 and position
                // 8 is reported as removed.
                if (items.remove(null)) {
                    adapter.notifyItemRemoved(items.size());
                    loadingMore = false;
                }
                JSONArray contentlist = json.getJSONArray("data");
                Logger.logError("AllMoreAct", "----" + contentlist.length());
                for (int i = 0; i < contentlist.length(); i++) {
                    // getInt and getString throw when a key is absent, so every key read below is
                    // required on every entry.
                    JSONObject gelenContent = contentlist.getJSONObject(i);
                    if (gelenContent != null) {
                        int id = gelenContent.getInt("id");
                        String baslik = gelenContent.getString("title");
                        String yol = gelenContent.getString("detail");
                        String resim = gelenContent.getString("color");
                        String aciklama = gelenContent.getString("image");
                        int puan = gelenContent.getInt("gravity");
                        String goruntulenme = gelenContent.getString("view");
                        String tarih = gelenContent.getString("createdAt");
                        String sId = gelenContent.getString("url");
                        String sContent = gelenContent.getString("part");
                        String context = gelenContent.getString("deviceid");

                        Detail item = new Detail();
                        item.setPhotoId(id);
                        item.setName(baslik);
                        item.setFilePath(yol);
                        item.setUrl(resim);
                        item.setCaption(aciklama);
                        item.setRating(puan);
                        item.setCategory(goruntulenme);
                        item.setAuthor(sId);
                        item.setDescription(sContent);
                        item.setDate(context);
                        item.setThumbUrl(tarih);
                        // every sixth entry is marked to span the full row
                        if (i % 6 == 0) {
                            // i restarts at 0 for each reply, so entries 0, 6 and 12 of every page
                            // get 1, which SpanSizeProvider turns into a two-column cell; all
                            // others get 2 and take one column.
                            item.setViews(1);
                        } else {
                            item.setViews(2);
                        }
                        // Example: after a first page with nextId 20, a reply of 10 entries moves
                        // nextOffset to 30 for the following request.
                        nextOffset++;
                        items.add(item);
                        adapter.notifyItemInserted(items.size() - 1);
                    }
                }
                // Called on every outcome of a load-more request: here on success, and inside
                // clearPlaceholder for the other cases.
                adapter.resetLoadingMore();
                DialogHelper.showSuccessToast(AllMoreOnlineAct.this, mesaj);
                return;
            }
            // Any status other than 1 shows the server's content text as the error and removes the
            // placeholder.
            Logger.logError("AllMoreAct", mesaj + " deger 0 ");
            clearPlaceholder();
            DialogHelper.showErrorToast(AllMoreOnlineAct.this, mesaj);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logError("AllMoreAct", "Hata : " + e.getMessage());
            clearPlaceholder();
            DialogHelper.showErrorToast(AllMoreOnlineAct.this, getResources().getString(R.string.hataolustu));
        }
    }

    private void clearPlaceholder() {
        // remove(null) drops only the first null, and the reported index assumes it was the last
        // element, as loadMore appends it. When no placeholder is present, nothing is announced
        // but the flags are still reset.
        if (items.remove(null)) {
            adapter.notifyItemRemoved(items.size());
        }
        loadingMore = false;
        adapter.resetLoadingMore();
    }

    private void onLoadError(Context context2, VolleyError error) {
        // The Volley error itself is neither logged nor shown; the user sees a generic connection
        // message.
        Logger.logError("AllMoreAct", "Hata : " + context2.getResources().getString(R.string.hataolustu));
        clearPlaceholder();
        DialogHelper.showErrorToast(AllMoreOnlineAct.this, getResources().getString(R.string.baglantidasorun));
    }

    /**
     * Params are built in getParams when Volley sends the request, so nextOffset is read at send
     * time. Load-more passes the same name the first page used.
     */
    public void requestList(Context context2, String islem) {
        // Gender is read from preferences on each request and defaults to an empty string.
        String gender = AppPrefs.getPrefs(context2).getString("gender", "");
        // Captures the list current at send time. Both callbacks run only if items is still that
        // same object, so a reply arriving after a refresh has replaced the list is ignored.
        List<Object> target = items;
        Request<String> liveRequest = new StringRequest(Request.Method.POST, App.getPrimaryUrl(),
                response -> {
                    if (target == items) {
                        parseResponse(response);
                    }
                },
                error -> {
                    if (target == items) {
                        onLoadError(context2, error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("islem", islem);
                params.put("next", String.valueOf(nextOffset));
                params.put("gender", Objects.requireNonNull(gender));
                try {
                    // If the device parameters can't be gathered, the error is printed and the
                    // request goes out without them.
                    params.putAll(App.getDeviceParams(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        // Volley waits up to 50000 ms per attempt and retries once, with no growth of the timeout
        // (multiplier 1.0).
        liveRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        App.getInstance().addRequest(liveRequest, "req_daily_notifi");
    }

    private void onAdResult(boolean isSuccess) {
        // On failure adView is cleared, so pause, resume and destroy skip it.
        if (!isSuccess) {
            adView = null;
        }
    }

    private void onRefresh(String singItem, String requestTable) {
        // An offline refresh only stops the spinner the swipe started; the current list stays.
        if (AppPrefs.isNetworkAvailable(context)) {
            loadList(singItem, requestTable);
        } else if (swipeRefresh.isShown()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so content lays out under the status bar; the toolbar gets
        // matching top padding further down.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view);
        context = this;

        if (getWindow() != null) {
            getWindow().setStatusBarColor(Color.parseColor("#0F000000"));
        }

        adsRemoved = AppPrefs.isPremium(AllMoreOnlineAct.this);

        toolbar = findViewById(R.id.toolbar);
        backButton = toolbar.findViewById(R.id.image_back);
        titleView = toolbar.findViewById(R.id.toolbar_title);
        emptyText = findViewById(R.id.textView6);


        recyclerView = findViewById(R.id.recyclerview);

        swipeRefresh = findViewById(R.id.swipe_refresh_layout);

        swipeRefresh.setColorSchemeResources(R.color.ColorPrimaryDark);

        // Two spans per row; SpanSizeProvider decides whether a cell takes one or both.
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(1048576);
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        int dpPadding = ScreenUtil.dpToPx(context, 16);
        recyclerView.setPadding(0, dpPadding, 0, dpPadding);

        statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        toolbar.setPadding(0, statusBarHeight, 0, 0);

        searchButton = toolbar.findViewById(R.id.imagesearch);
        searchView = toolbar.findViewById(R.id.searchView);
        // Search is hidden on this screen.
        searchButton.setVisibility(View.INVISIBLE);
        searchView.setVisibility(View.GONE);

        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both extras are required; without either one, nothing loads and swipe-to-refresh has
            // no listener.
            String tag = bundle.getString("table_name", null);
            String singItem = bundle.getString("title", null);

            if (tag != null && singItem != null) {
                // Setting the HTML text and reading it back as a string strips the markup, leaving
                // a plain title.
                titleView.setText(Html.fromHtml(singItem));
                singItem = titleView.getText().toString();
                titleView.setText(singItem);
                titleView.setTextColor(Color.WHITE);

                // "love_story" is requested as "story_all"; other tags are sent unchanged. First
                // page, later pages and refresh all use this name.
                String requestTable = tag.equals("love_story") ? "story_all" : tag;
                // Without a network at start, the grid stays empty until the user pulls to
                // refresh.
                if (AppPrefs.isNetworkAvailable(context)) {
                    Logger.logError("AllMoreAct", "--TABLE NAME--" + tag);
                    // The same name serves both as the feed name and as the table for load-more
                    // requests.
                    loadList(requestTable, requestTable);
                }

                swipeRefresh.setOnRefreshListener(() -> onRefresh(requestTable, requestTable));
            }

        }


        adContainer = findViewById(R.id.ads_container);
        if (adsRemoved) {
            adContainer.setVisibility(View.GONE);
        } else {
            loadBannerAd(context);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        nextOffset = 0;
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
