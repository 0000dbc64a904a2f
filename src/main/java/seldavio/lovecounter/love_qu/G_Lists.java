/*
 * Shows a three-tab leaderboard (today, this month, all time) with three highlighted top cards, a
 * list and an optional banner ad. loadLists resets the cards to placeholders, restyles the tabs
 * and posts a request through ApiClient. Its callback, populateLists, fills the RecyclerView from
 * "data" and the gold, silver and bronze cards from "top3". It also shows a tooltip when the
 * notification id changes and rebinds the notification button. selectedTab is shared by the tab
 * clicks and pull-to-refresh, so a refresh reloads the tab last chosen.
 */
package seldavio.lovecounter.love_qu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialog.AdUtil;
import app.dialog.ApiClient;
import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.ImageLoader;
import app.dialog.ScreenUtil;

import model.EmailSender;
import model.ListItem;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_k.ContentLinearLayoutManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class G_Lists extends AppCompatActivity {
    LinearLayout allLayout;
    CoordinatorLayout coordinatorLayout;
    AppBarLayout appBarLayout;
    ImageView backImage, notificationImage, appLayoutImage;
    TextView titleText, goldNameText, silverNameText,bronzNameText,goldPointText,silverPointText,bronzPointText;
    ImageView goldImage,silverImage,bronzImage;
    RecyclerView recyclerView;
    List<ListItem> items;
    GameListAdapter adapter;
    TextView todayTab,thisMonthTab,allTimeTab;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Defaults to this month to match the first load in onCreate; tab clicks update it only when
     * online, and onRefresh reads it.
     */
    String selectedTab="tab_thismonth";
    /**
     * Read from the "card_color" extra in onCreate and parsed as a colour by applyIconTint.
     */
    String cardColor;

    /**
     * Taken from AppPrefs.isPremium; when true the ad container is hidden and no AdView is
     * created.
     */
    boolean adsDisabled;
    /**
     * Set to null by clearBannerIfHidden after a failed load, so the lifecycle methods skip it.
     */
    AdView bannerAd;
    FrameLayout adsContainer;

    /**
     * Must run after the views are found, because it reads appLayoutImage and allLayout and parses
     * cardColor.
     */
    private void applyIconTint() {
        appLayoutImage.getDrawable().setColorFilter(Color.parseColor(cardColor), PorterDuff.Mode.SRC_ATOP);
        allLayout.setBackgroundColor(getResources().getColor(R.color.light_color2));
    }

    /**
     * Any exception in building or placing the banner is logged, and the screen then has no
     * banner.
     */
    private void loadBannerAd(Context context) {
        try {
            bannerAd = new AdView(context);
            bannerAd.setAdUnitId(context.getResources().getString(R.string.banner_other));
            bannerAd.setAdSize(AdUtil.getAdSize(context));
            // Yükleme callback'i — başarısızda bannerAd null'a set edilir
            bannerAd.loadAd(AdUtil.buildAdRequest(context, bannerAd, loaded -> clearBannerIfHidden(loaded)));

            // The cast relies on the container's parent being a LinearLayout; the top and bottom
            // margins become 5dp each.
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)adsContainer.getLayoutParams();
            int adsMargin = ScreenUtil.dpToPx(context,5);
            llp.topMargin = adsMargin;
            llp.bottomMargin = adsMargin;
            adsContainer.setLayoutParams(llp);
            // Clearing the container first keeps a single AdView in it if this runs again.
            adsContainer.removeAllViews();
            adsContainer.addView(bannerAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Yardımcı metotlar: image callback'te path kontrolü sonrası padding uygula
    private void setGoldPadding(String imageUrl, int padding, boolean success) {
        // A URL containing "prf_user_" is drawn edge to edge with no padding; any other URL gets
        // the padding passed in, 15dp from loadLists, in place of the 30dp placeholder padding.
        if (imageUrl.contains("prf_user_")) {
            goldImage.setPadding(0, 0, 0, 0);
        } else {
            goldImage.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Same rule as setGoldPadding, applied to the silver card image.
     */
    private void setSilverPadding(String imageUrl, int padding, boolean success) {
        if (imageUrl.contains("prf_user_")) {
            silverImage.setPadding(0, 0, 0, 0);
        } else {
            silverImage.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Same rule as setGoldPadding, applied to the bronze card image.
     */
    private void setBronzePadding(String imageUrl, int padding, boolean success) {
        if (imageUrl.contains("prf_user_")) {
            bronzImage.setPadding(0, 0, 0, 0);
        } else {
            bronzImage.setPadding(padding, padding, padding, padding);
        }
    }

    // API yanıtı ile listeleri ve ilk üç kartı doldurur
    private void populateLists(Drawable gold, Drawable placeholderGold, int padding,
                               Drawable silver, Drawable bronz, Context context, JSONObject response) {
        // The spinner is stopped before parsing, so it stops even for a null or failed response.
        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
        // A new list replaces the old one on every response.
        items = new ArrayList<>();

        // With a null response the cards keep the "-" text and placeholders that loadLists set.
        if (response != null) {
            try {
                // These five keys are required even when status is not 1; a missing key throws
                // JSONException, which is logged, and the screen keeps whatever was updated before
                // it.
                int status = response.getInt("status");
                String message  = response.getString("content");
                String title = response.getString("title");
                String objectid = response.getString("objectid");
                String description = response.getString("description");

                // An empty title leaves the current title text unchanged.
                if (!title.isEmpty()){
                    titleText.setText(Html.fromHtml(title));
                }

                // Only status 1 fills the list and cards; any other status shows the "content"
                // text as an error toast.
                if (status == 1) {

                    JSONArray jsonArray = response.getJSONArray("data");
                    // Each entry becomes one ListItem; one missing field aborts the rest of the
                    // parsing.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobs = jsonArray.getJSONObject(i);

                        ListItem item = new ListItem();
                        item.setId(jobs.getInt("id"));
                        item.setName(jobs.getString("name"));
                        item.setContent(jobs.getString("content"));
                        item.setIcon(jobs.getString("icon"));
                        item.setColor(jobs.getString("color"));
                        item.setSira(jobs.getString("sira"));

                        item.setItemColor(jobs.getString("item_color"));
                        item.setStringUp(jobs.getString("string_up"));
                        item.setColorUp(jobs.getString("color_up"));
                        item.setIsTodayOnline(jobs.getString("istodayonline"));
                        items.add(item);
                    }


                    // Entries 0, 1 and 2 fill gold, silver and bronze; entries after index 2 are
                    // ignored, and with fewer than three the remaining cards stay "-".
                    JSONArray jsonArray2 = response.getJSONArray("top3");
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject jobs = jsonArray2.getJSONObject(i);

                        String cardItemColor =  jobs.getString("card_color");
                        String profileImage =  jobs.getString("img");

                        // An empty card_color keeps the default tint applied in loadLists; the
                        // image callback then sets the padding according to the URL.
                        if (i == 0) {
                            if (!cardItemColor.isEmpty()){
                                gold.setColorFilter(Color.parseColor(cardItemColor), android.graphics.PorterDuff.Mode.SRC_ATOP);
                            }
                            goldNameText.setText(Html.fromHtml( jobs.getString("name")));
                            goldPointText.setText(Html.fromHtml( jobs.getString("point")));
                            // Image yüklenirken path kontrolü
                            ImageLoader.loadImage(goldImage, profileImage, placeholderGold,
                                    loaded -> setGoldPadding(profileImage, padding, loaded));
                        } else if (i == 1) {
                            if (!cardItemColor.isEmpty()){
                                silver.setColorFilter(Color.parseColor(jobs.getString("card_color")), android.graphics.PorterDuff.Mode.SRC_ATOP);
                            }
                            silverNameText.setText(Html.fromHtml( jobs.getString("name")));
                            silverPointText.setText(Html.fromHtml( jobs.getString("point")));
                            // The silver and bronze images also use placeholderGold as their
                            // placeholder while loading.
                            ImageLoader.loadImage(silverImage, profileImage, placeholderGold,
                                    loaded -> setSilverPadding(profileImage, padding, loaded));
                        } else if (i == 2) {
                            if (!cardItemColor.isEmpty()){
                                bronz.setColorFilter(Color.parseColor(jobs.getString("card_color")), android.graphics.PorterDuff.Mode.SRC_ATOP);
                            }

                            bronzNameText.setText(Html.fromHtml( jobs.getString("name")));
                            bronzPointText.setText(Html.fromHtml( jobs.getString("point")));

                            ImageLoader.loadImage(bronzImage, profileImage, placeholderGold,
                                    loaded -> setBronzePadding(profileImage, padding, loaded));
                        }
                    }

                    // A response objectid that differs from the stored one shows the tooltip for
                    // 10000 ms and is saved, so the same id does not show it again.
                    EmailSender emailSender = new EmailSender(context);
                    String objectId = emailSender.getNotificationId();
                    if (!objectId.equals(objectid)) {
                        DialogHelper.showTooltip(context, notificationImage, getResources().getString(R.string.newnotification), 10000);

                        emailSender.setNotificationId(objectid);
                    }

                    // A new adapter is created per load rather than updating the old one.
                    adapter = new GameListAdapter(context,items,null);
                    recyclerView.setAdapter(adapter);
                    // After the animation is started, the notification button is given a new
                    // listener that carries this response's description.
                    DialogHelper.animateRecyclerView(recyclerView);

                    // Bildirim simgesi tıklama dinleyicisi
                    notificationImage.setOnClickListener(new NotificationClickListener(this, description));

                } else {
                    DialogHelper.showErrorToast(context, message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a failed load clears the reference; the AdView stays in the container.
     */
    private void clearBannerIfHidden(boolean success) {
        if (!success) bannerAd = null;
    }

    // SwipeRefreshLayout.setOnRefreshListener içinden çağrılır
    private void onRefresh() {
        // Offline, nothing is requested, and the spinner started by the swipe gesture is stopped
        // if visible.
        if (AppPrefs.isNetworkAvailable(this)) {
            loadLists(this, selectedTab);
        } else if (swipeRefresh.isShown()){
            swipeRefresh.setRefreshing(false);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void loadLists(Context context, String tab_type) {
        // Turns the spinner on for tab clicks and the first load as well as for swipes.
        if( swipeRefresh != null ) {
            swipeRefresh.setRefreshing(true);
        }

        // The card backgrounds get default blue, deep purple and amber tints on every load;
        // populateLists may replace them with each card's card_color.
        Drawable gold = goldImage.getBackground();
        Drawable silver = silverImage.getBackground();
        Drawable bronz = bronzImage.getBackground();

        gold.setColorFilter(ContextCompat.getColor(context, R.color.md_blue_500), android.graphics.PorterDuff.Mode.SRC_ATOP);
        silver.setColorFilter(ContextCompat.getColor(context, R.color.md_deep_purple_600), android.graphics.PorterDuff.Mode.SRC_ATOP);
        bronz.setColorFilter(ContextCompat.getColor(context, R.color.md_amber_900), android.graphics.PorterDuff.Mode.SRC_ATOP);

        // Three placeholder drawables are loaded from the same resource.
        Drawable placeholderGold = getResources().getDrawable(R.drawable.baseline_person_white_48);
        Drawable placeholderSilver = getResources().getDrawable(R.drawable.baseline_person_white_48);
        Drawable placeholderBronz = getResources().getDrawable(R.drawable.baseline_person_white_48);

        goldImage.setImageDrawable(placeholderGold);
        silverImage.setImageDrawable(placeholderSilver);
        bronzImage.setImageDrawable(placeholderBronz);
        // 30dp pads the placeholder icon; 15dp is handed to populateLists for loaded images that
        // are not user profile images.
        int defaultPadding = ScreenUtil.dpToPx(context,30);
        int pointPadding = ScreenUtil.dpToPx(context,15);
        goldImage.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        silverImage.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        bronzImage.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);

        // The texts show "-" until the response fills them.
        goldNameText.setText("-");
        goldPointText.setText("-");

        silverNameText.setText("-");
        silverPointText.setText("-");

        bronzNameText.setText("-");
        bronzPointText.setText("-");

        // Tab styles change at once, before the response arrives.
        updateTabStyles(tab_type);

        //Values
        Map<String, String> valueToSend = new HashMap<>();
        // The request sends an "islem" value and the tab key; the callback reuses the same
        // drawables and the 15dp padding.
        valueToSend.put("islem", "game_lists");
        valueToSend.put("tab", tab_type);


        // Sunucudan liste verisi istenir
        ApiClient.post(context, "quest_load_req", valueToSend,
                response -> populateLists(gold, placeholderGold, pointPadding, silver, bronz, context, response));
    }



    @Override
    public void onBackPressed() {
        // finish runs before super.onBackPressed.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout flags are set before super.onCreate, and the premium flag is read before any
        // view exists.
        if (getWindow() != null) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        adsDisabled = AppPrefs.isPremium(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_list_n);

        //StatusBar Transparent
        if (getWindow() != null) {
            getWindow().setStatusBarColor(Color.parseColor("#0F000000"));
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, cardColor stays null.
            cardColor = extras.getString("card_color");
        }
        allLayout = findViewById(R.id.all_layout_glist);
        appLayoutImage = findViewById(R.id.image_applayout);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        appBarLayout = findViewById(R.id.appBarLayout);
        backImage = findViewById(R.id.image_back);
        notificationImage = findViewById(R.id.image_notification);

        recyclerView = findViewById(R.id.recycler_lists);

        titleText = findViewById(R.id.text_title);

        goldNameText = findViewById(R.id.text_gold_name);
        silverNameText = findViewById(R.id.text_silver_name);
        bronzNameText = findViewById(R.id.text_bronz_name);

        goldPointText = findViewById(R.id.text_gold_point);
        silverPointText = findViewById(R.id.text_silver_point);
        bronzPointText = findViewById(R.id.text_bronz_point);

        goldImage = findViewById(R.id.img_gold);
        silverImage = findViewById(R.id.img_silver);
        bronzImage = findViewById(R.id.img_bronz);

        todayTab = findViewById(R.id.text_tab_today);
        thisMonthTab = findViewById(R.id.text_tab_thismonth);
        allTimeTab = findViewById(R.id.text_tab_alltime);

        //Item Refresh
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        // Sets the spinner colour for the pull-to-refresh gesture.
        swipeRefresh.setColorSchemeResources(R.color.ColorPrimaryDark);

        // Called only after every view it uses has been found.
        applyIconTint(); //Color

        // Fixed size, a five-view cache and high-quality drawing cache are set once here, not per
        // load.
        recyclerView.setLayoutManager(new ContentLinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(5);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        notificationImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        backImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // Geri butonu
        backImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Uses the same path as the system back button.
                onBackPressed();
            }
        });

        // Sekmeler
        todayTab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Offline taps do nothing, and selectedTab keeps its previous value.
                if (AppPrefs.isNetworkAvailable(G_Lists.this)) {
                    selectedTab = "tab_today";
                    loadLists(G_Lists.this, "tab_today");
                }
            }
        });

        thisMonthTab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (AppPrefs.isNetworkAvailable(G_Lists.this)) {
                    selectedTab = "tab_thismonth";
                    loadLists(G_Lists.this, "tab_thismonth");
                }
            }
        });

        allTimeTab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (AppPrefs.isNetworkAvailable(G_Lists.this)) {
                    selectedTab = "tab_alltime";
                    loadLists(G_Lists.this, "tab_alltime");
                }
            }
        });
        // Aşağı çekince seçili sekme yenilenir
        swipeRefresh.setOnRefreshListener(() -> onRefresh());

        // The first load is always this month; offline, no request is made but the tab is still
        // highlighted by the next call.
        if (AppPrefs.isNetworkAvailable(this)) {
            loadLists(this, "tab_thismonth");
        }
        updateTabStyles("tab_thismonth");

        // The ad container is looked up after the lists load starts, and it is hidden for premium
        // users.
        adsContainer = findViewById(R.id.ads_container);
        if (adsDisabled) {
            adsContainer.setVisibility(View.GONE);
        } else {
            loadBannerAd(this);
        }
    }

    @Override
    protected void onDestroy() { super.onDestroy();if (bannerAd != null) bannerAd.destroy(); }

    @Override
    protected void onPause() { super.onPause();if (bannerAd != null) bannerAd.pause(); }

    @Override
    protected void onResume() { super.onResume();if (bannerAd != null) bannerAd.resume(); }


    /**
     * "tab_today" and "tab_alltime" highlight their own tabs, and any other value highlights this
     * month; for example, "tab_alltime" greys today and this month and gives all time the
     * al_button background.
     */
    public void updateTabStyles(String tab_type) {
        final TextView selectedTab;

        if (tab_type.equals("tab_today")) {
            thisMonthTab.setTextColor(getResources().getColor(R.color.hiad_emui_color_gray_2));
            thisMonthTab.setBackgroundResource(0);

            allTimeTab.setTextColor(getResources().getColor(R.color.hiad_emui_color_gray_2));
            allTimeTab.setBackgroundResource(0);

            todayTab.setTextColor(getResources().getColor(R.color.yumusaksiyah));
            todayTab.setBackgroundResource(R.drawable.al_button);

            selectedTab = todayTab;
        } else if (tab_type.equals("tab_alltime")) {
            thisMonthTab.setTextColor(getResources().getColor(R.color.hiad_emui_color_gray_2));
            thisMonthTab.setBackgroundResource(0);

            todayTab.setTextColor(getResources().getColor(R.color.hiad_emui_color_gray_2));
            todayTab.setBackgroundResource(0);

            allTimeTab.setTextColor(getResources().getColor(R.color.yumusaksiyah));
            allTimeTab.setBackgroundResource(R.drawable.al_button);

            selectedTab = allTimeTab;
        } else {
            allTimeTab.setTextColor(getResources().getColor(R.color.hiad_emui_color_gray_2));
            allTimeTab.setBackgroundResource(0);

            todayTab.setTextColor(getResources().getColor(R.color.hiad_emui_color_gray_2));
            todayTab.setBackgroundResource(0);

            thisMonthTab.setTextColor(getResources().getColor(R.color.yumusaksiyah));
            thisMonthTab.setBackgroundResource(R.drawable.al_button);

            selectedTab = thisMonthTab;
        }

        // The selected tab's background was just set to al_button, so it exists and is tinted
        // white.
        Drawable myIcon = selectedTab.getBackground();
        myIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }

}
