/*
 * Runs the main counter screen. onCreateView binds the layout, reads names, titles, sizes and
 * colors from preferences and wires the click listeners. Each onResume then calls refreshViews,
 * which rebuilds the header image, avatars, zodiac labels and the once-a-second elapsed timer from
 * the stored contact date. On the first resume after creation, CounterLoadTask reads counters from
 * LoveDatabase off the main thread and fills countersView with a phrase row, a heading and the
 * items. The static populateAdapter fills a second list, onlineRecycler. Edits from the dialogs
 * and pickers are written to SharedPreferences under the same keys these methods read, so the next
 * refresh shows them.
 */
package seldavio.lovecounter.love_h;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jetradarmobile.snowfall.SnowfallView;

import app.dialog.ActionSheets;
import app.dialog.AppPrefs;
import app.dialog.AvatarBitmaps;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.DialogHelper2;
import app.dialog.ImageLoader;
import app.dialog.Logger;
import app.dialog.ScreenUtil;
import app.dialog.ShareBitmapUtils;
import app.dialog.SelectionResult;
import app.dialog.StoragePaths;
import app.dialog.TitleItem;
import app.dialog.ZodiacHelper;
import app.dialog.ZodiacSign;
import app.love.db.LoveDatabase;
import app.photo.CardItem;
import app.photo.DetailListHolder;
import app.photo.Item;
import app.photo.ItemListHolder;
import app.photo.StringHolder;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import seldavio.love.HeartBeatView;
import seldavio.lovecounter.R;
import seldavio.lovecounter.love_set.Set_A;

import com.meg7.widget.CustomShapeImageView;

/**
 * Views, the context and the adapters are kept partly in static fields so that the static
 * populateAdapter can reach them. Those fields point at the most recently created view hierarchy.
 */
@SuppressLint({"NonConstantResourceId", "StaticFieldLeak"})
public class LoveFragment extends Fragment {

    // True until a CounterLoadTask finishes. onResume starts a load only while it is true, and
    // onCreateView and onDestroy set it back so a recreated screen loads again. refreshViews also
    // checks it so that, on the first load, stopping the refresh spinner is left to onPostExecute.
    public static boolean firstLoad = true;
    static Context appContext;
    // Rows for onlineRecycler built by populateAdapter: an optional ItemListHolder first, then
    // TitleItems and DetailListHolders in the order given.
    static List<Object> adapterItems;
    // Adapter of countersView. While null, the next CounterLoadTask creates it and attaches the
    // listeners; otherwise onPostExecute only swaps its items.
    static CounterAdapter counterAdapter;
    static CounterAdapter onlineAdapter;
    public static RecyclerView onlineRecycler;
    public static TextView loadingText;
    public static TextView toolbarTitle;
    public static SnowfallView snowfallView;
    // Read from the default preferences key signshow in onCreateView; refreshViews shows the two
    // zodiac labels only when it is true.
    public static boolean showSigns = true;
    // Rows of countersView, rebuilt by each CounterLoadTask; the positions passed to the item menu
    // index into this list.
    private static List<Object> counterList;
    RecyclerView countersView;
    LinearLayout timerLayout;
    TextView textHours;
    TextView textMinutes;
    TextView textSeconds;
    TextView textSign1;
    TextView textSign2;
    ImageView notificationIcon;
    ImageView menuIcon;
    FrameLayout toolbarLayout;
    ImageView headerImage;
    TextView topTitleView;
    TextView centerTitleView;
    TextView bottomTitleView;
    TextView contactDateView;
    LinearLayout htabLayout;
    ImageView premiumImage;
    TextView premiumText;
    LinearLayout partner1Layout;
    LinearLayout partner2Layout;
    LinearLayout shareLayout;
    TextView nameView;
    TextView partnerNameView;
    HeartBeatView heartBeatView;
    TextView yearsView;
    TextView monthsView;
    TextView daysView;
    NestedScrollView scrollView;
    private String bottomTitle;
    private String topTitle;
    private String partnerName;
    private String name;
    private String partnerBirthday;
    private String birthday;
    private String gender;
    // The color and size fields use 0 to mean no stored value, in which case the layout's own
    // style is left in place.
    private int nameColor;
    private int partnerNameColor;
    private int nameSize;
    private int partnerNameSize;
    private String heartIcon;
    String titleText;
    private int titleTextColor;
    private int titleTextSize;
    private String contactDate;
    private CustomShapeImageView partnerView1;
    private CustomShapeImageView partnerView2;
    // Drives the elapsed-time task. A cancelled Timer cannot be scheduled again, so refreshViews
    // creates a new one each time it starts the count.
    private Timer timer;
    private SwipeRefreshLayout swipeRefresh;
    SharedPreferences prefs;

    // Callback for pull-to-refresh; it hides the spinner whatever the success flag says.
    private void stopRefreshing(boolean success) {
        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
    }

    // Swipe handler that passes stopRefreshing as the callback; any exception is caught and
    // printed so the gesture cannot crash the screen.
    private void reloadCounters() {
        try {
            M_A.refreshNotifications(this::stopRefreshing);


        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private static void stopSnowfall() {
        snowfallView.stopFalling();
    }

    private static void showSnowfall() {
        snowfallView.setVisibility(View.VISIBLE);
    }

    // Builds one debounced listener that dispatches on the clicked view's id, so the same factory
    // serves the title, date, premium, notification and menu views. Ids not listed in the switch
    // are ignored.
    private View.OnClickListener createTitleClickListener() {
        return new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                switch (v.getId()) {
                    case R.id.top_title:
                        // The callback stores the edited text under top_title, which is the key
                        // onCreateView reads for this view's initial text.
                        DialogHelper2.showTextEditMenu(appContext, topTitleView, "top_title", this::saveTopTitle);
                        break;
                    case R.id.center_title:
                        // The center text gets no save callback; refreshViews overwrites it with
                        // the day count whenever a contact date is stored.
                        DialogHelper2.showTextEditMenu(appContext, centerTitleView, "center_title", null);
                        break;
                    case R.id.bottom_title:
                        DialogHelper2.showTextEditMenu(appContext, bottomTitleView, "bottom_title", this::saveBottomTitle);
                        break;
                    case R.id.textView_contact:
                        DialogHelper2.showTextEditMenu(appContext, contactDateView, "text_contact_date", this::saveContactDate);
                        break;
                    case R.id.premium_text:
                    case R.id.premium_image:
                        Intent pre = new Intent(getContext(), PreActNew.class);
                        startActivity(pre);
                        break;
                    case R.id.image_notification:
                        try {
                            ActionSheets.showNotificationSheet(appContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        break;
                    case R.id.image_menu:
                        Intent settingsIntent = new Intent(getContext(), Set_A.class);
                        startActivity(settingsIntent);
                        break;
                }
            }

            private void saveTopTitle(String newTitle) {
                topTitle = newTitle;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("top_title", topTitle);
                editor.apply();
            }

            private void saveBottomTitle(String newTitle) {
                bottomTitle = newTitle;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("bottom_title", bottomTitle);
                editor.apply();
            }

            private void saveContactDate(String newTitle) {

            }
        };
    }

    @SuppressLint("SetTextI18n")
    private void refreshViews() {
        // Reloads values that may have changed while the screen was paused. onResume calls this on
        // every resume, before any counter load.
        contactDate = prefs.getString("contact_date", "");
        titleText = prefs.getString("title_text1", getResources().getString(R.string.verylove));
        titleTextColor = prefs.getInt("title_text1_color", getResources().getColor(R.color.ColorPrimary));
        titleTextSize = prefs.getInt("title_text1_size", 0);

        // The custom header background is a file under the app's storage folder. When the file is
        // missing or cannot be read, the bundled love_background drawable is shown instead.
        File file = new File(StoragePaths.getLoveCounterDir() + StoragePaths.getBackgroundPath() + "IMG_background");

        if (file.exists()) {
            try {
                Bitmap bitmap = ShareBitmapUtils.decodeSampledBitmap(file);
                // A null bitmap leaves whatever image headerImage already shows.
                if (bitmap != null) {
                    headerImage.setImageBitmap(bitmap);
                }
            } catch (IOException e) {
                // Fall back to the bundled background when the saved one cannot be read
                try {
                    // Clearing the image first drops the previous bitmap before the scaled
                    // drawable is set.
                    headerImage.setImageResource(0);
                    Drawable drawable = getResources().getDrawable(R.drawable.love_background);
                    Drawable drawable2 = ShareBitmapUtils.scaleDrawable(getContext(), drawable);
                    if (drawable2 != null) {
                        headerImage.setImageDrawable(drawable2);
                    }
                } catch (NullPointerException e2) {
                    e2.printStackTrace();
                }
            }
        } else {
            try {
                headerImage.setImageResource(0);
                Drawable drawable = getResources().getDrawable(R.drawable.love_background);
                Drawable drawable2 = ShareBitmapUtils.scaleDrawable(getContext(), drawable);
                if (drawable2 != null) {
                    headerImage.setImageDrawable(drawable2);
                } else {
                    // When scaling yields nothing, ImageLoader loads the same resource directly
                    // into the view.
                    ImageLoader.load(getContext(), null, null, R.drawable.love_background, headerImage, null);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Rebuilt on every refresh so that avatars or shapes changed elsewhere appear.
        updatePartnerAvatars();

        if (name != null) nameView.setText(name);
        if (partnerName != null) partnerNameView.setText(partnerName);
        // The isRunning check keeps a repeated resume from calling start on a view that is already
        // animating.
        if (!heartBeatView.isRunning()) heartBeatView.start();
        // heartIcon comes from heart_animation_icon, with like as the default, and ZodiacHelper
        // maps it to a drawable id.
        heartBeatView.setImageResource(ZodiacHelper.heartIconRes(heartIcon));


        // Listeners are set again on every refresh; each call replaces the previous listener on
        // the same view.
        heartBeatView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                ActionSheets.showHeartPicker(getContext(), this::postApplyHeartIcon);

            }

            private void postApplyHeartIcon(SelectionResult item) {
                if (item != null) {
                    // The chosen icon is applied on a later pass of this thread's message loop
                    // rather than inside the picker callback.
                    new Handler().post(() -> applyHeartIcon(item));
                }
            }

            private void applyHeartIcon(SelectionResult item) {


                try {
                    heartBeatView.setImageResource(item.getIconRes());
                    // The value, not the drawable id, is stored so that onCreateView and
                    // refreshViews can map it back through ZodiacHelper.heartIconRes.
                    heartIcon = item.getValue();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("heart_animation_icon", heartIcon);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A zero from preferences means unset, so the layout's color and size stay.
        if (nameColor != 0) nameView.setTextColor(nameColor);
        if (partnerNameColor != 0) partnerNameView.setTextColor(partnerNameColor);
        if (nameSize != 0) nameView.setTextSize(nameSize);
        if (partnerNameSize != 0) partnerNameView.setTextSize(partnerNameSize);

        nameView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                DialogHelper2.showTextEditMenu(appContext, nameView, "text_name", this::saveName);
            }

            private void saveName(String newName) {
                name = newName;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("name", name);
                editor.apply();
            }
        });

        partnerNameView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                DialogHelper2.showTextEditMenu(appContext, partnerNameView, "text_partner_name", this::savePartnerName);
            }

            private void savePartnerName(String newName) {
                partnerName = newName;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("partner_name", partnerName);
                editor.apply();
            }
        });

        // The day count, date label and timer all need a stored date. With an empty value, the
        // center title keeps its layout text and no timer runs.
        if (contactDate != null && !contactDate.isEmpty()) {
            try {
                // Stored dates use day-month-year separated by dashes. A value in any other form
                // throws ParseException, and the label then shows three dashes.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                Date contactDateObj = sdf.parse(contactDate);
                contactDateView.setText(" " + sdf.format(contactDateObj) + " ");
                long diff = System.currentTimeMillis() - contactDateObj.getTime();
                // Whole days since the contact date: the millisecond difference divided by
                // 86,400,000 and truncated. For example, ten and a half days ago gives 907,200,000
                // ms, which is shown as 10.
                centerTitleView.setText(AppPrefs.formatNumber(String.valueOf(diff / (1000 * 60 * 60 * 24))));

                // Only one timer may tick at a time, so the old one is cancelled and its queue
                // purged before a new one starts.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }

                final long startTime = contactDateObj.getTime();
                timer = new Timer();
                ElapsedTimeTask timerTask = new ElapsedTimeTask(appContext, startTime, yearsView, monthsView, daysView, textHours, textMinutes, textSeconds);
                // The first run is immediate, then one every 1000 ms until onPause or the next
                // refresh cancels it.
                timer.schedule(timerTask, 0, 1000);
            } catch (ParseException e) {
                contactDateView.setText("---");
                e.printStackTrace();
            }

            // Registered even when parsing failed, since the stored string itself is passed on.
            timerLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(getContext(), BirthdayAct.class);
                    // Both names are joined with an ampersand. The who extra separates this
                    // launch, contact, from the two sign launches below, sign1 and sign2.
                    intent.putExtra("name", name + " & " + partnerName);
                    intent.putExtra("birthday", contactDate);
                    intent.putExtra("who", "contact");
                    startActivity(intent);
                    try {
                        M_A.showAdIfAllowed(getResources().getString(R.string.gecis));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if (showSigns) {
            birthday = prefs.getString("birthday", "");
            partnerBirthday = prefs.getString("partner_birthday", "");
            textSign1.setVisibility(View.VISIBLE);
            textSign2.setVisibility(View.VISIBLE);
            // Birthdays are read again on each refresh. A null sign or sign name leaves that
            // label's text and listener as they were, from the layout or an earlier refresh.
            ZodiacSign sign1 = ZodiacHelper.zodiacForDate(appContext, birthday);
            ZodiacSign sign2 = ZodiacHelper.zodiacForDate(appContext, partnerBirthday);
            if (sign1 != null && sign1.getName() != null) {
                textSign1.setText(sign1.getName());
                textSign1.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent intent = new Intent(getContext(), BirthdayAct.class);
                        intent.putExtra("name", name);
                        intent.putExtra("birthday", birthday);
                        intent.putExtra("who", "sign1");
                        startActivity(intent);
                        try {
                            M_A.showAdIfAllowed(getResources().getString(R.string.gecis));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            if (sign2 != null && sign2.getName() != null) {
                textSign2.setText(sign2.getName());
                textSign2.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent intent = new Intent(getContext(), BirthdayAct.class);
                        intent.putExtra("name", partnerName);
                        intent.putExtra("birthday", partnerBirthday);
                        intent.putExtra("who", "sign2");
                        startActivity(intent);
                        try {
                            M_A.showAdIfAllowed(getResources().getString(R.string.gecis));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            textSign1.setVisibility(View.GONE);
            textSign2.setVisibility(View.GONE);
        }

        // On the first load, CounterLoadTask.onPostExecute stops the spinner instead.
        if (!firstLoad && swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    // Static so it can fill the second list without a fragment instance. It needs onCreateView to
    // have set onlineRecycler, loadingText and appContext; without onlineRecycler, both branches
    // below throw NullPointerException.
    public static void populateAdapter(List<CardItem> counters, List<Object> items) {

        // Create Adapter List
        adapterItems = new ArrayList<>();
        // All counters go into a single ItemListHolder row at the top. For example, three counters
        // and items [title, a, b] give [ItemListHolder(3 counters), title, DetailListHolder(a),
        // DetailListHolder(b)].
        if (counters != null && counters.size() != 0) {
            ItemListHolder itemListHolder = new ItemListHolder();
            itemListHolder.setItems(counters);
            adapterItems.add(itemListHolder);
        }
        if (items != null && items.size() != 0) {
            for (int i = 0; i < items.size(); i++) {
                try {
                    if (items.get(i) instanceof TitleItem) {
                        // DailyNotifyApi has already placed each TitleItem at its position.
                        adapterItems.add(items.get(i));
                    } else {
                        DetailListHolder detailListHolder = new DetailListHolder();
                        detailListHolder.setItems(items.get(i));
                        adapterItems.add(detailListHolder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty result hides the list. In either case the loading text is hidden at the end.
        if (adapterItems == null || adapterItems.size() == 0) {
            onlineRecycler.setVisibility(View.GONE);
        } else {
            onlineAdapter = new CounterAdapter(appContext, adapterItems);
            onlineRecycler.setAdapter(onlineAdapter);
            onlineRecycler.setVisibility(View.VISIBLE);
        }
        loadingText.setVisibility(View.GONE);
    }

    // Each call builds two new shaped image views and replaces the layouts' children, because the
    // shape is passed to the CustomShapeImageView constructor.
    private void updatePartnerAvatars() {
        // Shape keys default to shape_heart and are mapped to drawable ids by
        // ZodiacHelper.shapeRes.
        String shape = prefs.getString("image_shape", "shape_heart");
        String partnerShape = prefs.getString("image_partner_shape", "shape_heart");

        Bitmap iconImage = AvatarBitmaps.loadAvatar(appContext, "avatar_name");
        Bitmap partnerImage = AvatarBitmaps.loadAvatar(appContext, "partner_avatar_name");


        partnerView1 = new CustomShapeImageView(appContext, R.drawable.partner_male, 3, ZodiacHelper.shapeRes(shape));
        partner1Layout.removeAllViews();
        partner1Layout.addView(partnerView1);
        partnerView2 = new CustomShapeImageView(appContext, R.drawable.partner_female, 3, ZodiacHelper.shapeRes(partnerShape));
        partner2Layout.removeAllViews();
        partner2Layout.addView(partnerView2);

        try {
            partnerView1.setImageBitmap(iconImage);

        } catch (NullPointerException e) {
            // If setting the bitmap throws NullPointerException, a stock drawable is chosen from
            // the stored gender. man gives partner_male; any other value, including the empty
            // default, gives partner_female.
            partnerView1.setImageResource(gender.equals("man") ? R.drawable.partner_male : R.drawable.partner_female);
        }
        try {
            partnerView2.setImageBitmap(partnerImage);

        } catch (NullPointerException e) {
            partnerView2.setImageResource(gender.equals("man") ? R.drawable.partner_male : R.drawable.partner_female);
        }

        partnerView1.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                ActionSheets.showShapePicker(appContext, partnerView1.getDrawable(), "image_shape", this::saveShape);
            }

            // The picker result carries its own key and value. Only when both are non-empty is the
            // pair stored and the avatars rebuilt with the new shape.
            private void saveShape(SelectionResult item) {
                if (item != null && item.getValue() != null && !item.getValue().isEmpty() && item.getKey() != null && !item.getKey().isEmpty()) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(item.getKey(), item.getValue());
                    editor.apply();
                    updatePartnerAvatars();
                }
            }
        });

        partnerView2.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                ActionSheets.showShapePicker(appContext, partnerView2.getDrawable(), "image_partner_shape", this::saveShape);
            }

            private void saveShape(SelectionResult item) {
                if (item != null && item.getValue() != null && !item.getValue().isEmpty() && item.getKey() != null && !item.getKey().isEmpty()) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(item.getKey(), item.getValue());
                    editor.apply();
                    updatePartnerAvatars();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs once per view creation. onResume calls refreshViews afterwards, so only the values
        // not handled there are applied here.
        View layout = inflater.inflate(R.layout.love_fragment, container, false);

        // appContext is static and shared with populateAdapter and CounterLoadTask; it holds the
        // context of the most recently created view.
        appContext = getContext();
        prefs = AppPrefs.getPrefs(appContext);

        timerLayout = layout.findViewById(R.id.timer_layout);
        scrollView = layout.findViewById(R.id.nestedscroll);
        partner1Layout = layout.findViewById(R.id.layout_partner1);
        partner2Layout = layout.findViewById(R.id.layout_partner2);
        shareLayout = layout.findViewById(R.id.share_layout);
        htabLayout = layout.findViewById(R.id.htab_layout);
        premiumImage = layout.findViewById(R.id.premium_image);
        premiumText = layout.findViewById(R.id.premium_text);
        nameView = layout.findViewById(R.id.text_name);
        partnerNameView = layout.findViewById(R.id.text_partner_name);
        heartBeatView = layout.findViewById(R.id.heartbeat);
        yearsView = layout.findViewById(R.id.text_years);
        monthsView = layout.findViewById(R.id.text_months);
        daysView = layout.findViewById(R.id.text_days);
        textHours = layout.findViewById(R.id.text_hours);
        textMinutes = layout.findViewById(R.id.text_minutes);
        textSeconds = layout.findViewById(R.id.text_seconds);
        textSign1 = layout.findViewById(R.id.text_sign1);
        textSign2 = layout.findViewById(R.id.text_sign2);
        countersView = layout.findViewById(R.id.recyclerView);
        notificationIcon = layout.findViewById(R.id.image_notification);
        menuIcon = layout.findViewById(R.id.image_menu);
        topTitleView = layout.findViewById(R.id.top_title);
        centerTitleView = layout.findViewById(R.id.center_title);
        bottomTitleView = layout.findViewById(R.id.bottom_title);
        contactDateView = layout.findViewById(R.id.textView_contact);
        toolbarLayout = layout.findViewById(R.id.toolbar_layout);
        headerImage = layout.findViewById(R.id.htab_imageview);
        snowfallView = layout.findViewById(R.id.snowfallView);

        // Sizes and colors default to 0, which later code reads as unset.
        gender = prefs.getString("gender", "");

        name = prefs.getString("name", "");
        partnerName = prefs.getString("partner_name", "");
        topTitle = prefs.getString("top_title", getResources().getString(R.string.askimla));
        bottomTitle = prefs.getString("bottom_title", getResources().getString(R.string.gunumuz));
        heartIcon = prefs.getString("heart_animation_icon", "like");
        int topTitleSize = prefs.getInt("top_title_size", 0);
        int centerTitleSize = prefs.getInt("center_title_size", 0);
        int bottomTitleSize = prefs.getInt("bottom_title_size", 0);
        nameSize = prefs.getInt("text_name_size", 0);
        partnerNameSize = prefs.getInt("text_partner_name_size", 0);
        int contactDateSize = prefs.getInt("text_contact_date_size", 0);
        int topTitleColor = prefs.getInt("top_title_color", 0);
        int centerTitleColor = prefs.getInt("center_title_color", 0);
        int bottomTitleColor = prefs.getInt("bottom_title_color", 0);
        nameColor = prefs.getInt("text_name_color", 0);
        partnerNameColor = prefs.getInt("text_partner_name_color", 0);
        int contactDateColor = prefs.getInt("text_contact_date_color", 0);

        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        ScreenUtil.getScreenHeight(getContext());


        // Both lists use vertical linear layouts with a fixed size and a 20-view cache, and keep
        // nested scrolling on inside the NestedScrollView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        countersView.setLayoutManager(layoutManager);
        countersView.setHasFixedSize(true);
        countersView.setItemViewCacheSize(20);
        countersView.setDrawingCacheEnabled(true);
        countersView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        countersView.setNestedScrollingEnabled(true);
        // Resetting these makes the first onResume after this call load counters and build a fresh
        // adapter for the new countersView.
        firstLoad = true;
        counterAdapter = null;

        onlineRecycler = layout.findViewById(R.id.recyclerView_online);
        loadingText = layout.findViewById(R.id.text_loading);

        LinearLayoutManager onlineLayoutManager = new LinearLayoutManager(appContext);
        onlineRecycler.setLayoutManager(onlineLayoutManager);
        onlineRecycler.setHasFixedSize(true);
        onlineRecycler.setItemViewCacheSize(20);
        onlineRecycler.setDrawingCacheEnabled(true);
        onlineRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        onlineRecycler.setNestedScrollingEnabled(true);

        toolbarTitle = layout.findViewById(R.id.toolbar_title);

        int statusBarHeight = ScreenUtil.getStatusBarHeight(appContext);
        // The header height is 9/7.5, or 1.2, times the screen width. A 1080 px wide screen gives
        // (int)(1080 / 7.5 * 9) = 1296 px.
        int toolbarHeight = (int) (screenWidth / 7.5f * 9.0f);

        LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(
                screenWidth,
                toolbarHeight
        );
        toolbarLayout.setLayoutParams(toolbarParams);

        // These two flags come from the default preference file, unlike the AppPrefs values above.
        SharedPreferences prefX = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean snowfall = prefX.getBoolean("heartfall", true);
        showSigns = prefX.getBoolean("signshow", true);


        if (AppPrefs.isPremium(getContext())) {
            toolbarTitle.setText(AppPrefs.getPurchaseManager(getContext()).getPremiumTitle());
        }

        // Each view gets its own listener instance from the same factory, and the switch inside
        // picks the action by view id.
        topTitleView.setOnClickListener(createTitleClickListener());
        centerTitleView.setOnClickListener(createTitleClickListener());
        bottomTitleView.setOnClickListener(createTitleClickListener());
        contactDateView.setOnClickListener(createTitleClickListener());
        premiumImage.setOnClickListener(createTitleClickListener());
        premiumText.setOnClickListener(createTitleClickListener());
        notificationIcon.setOnClickListener(createTitleClickListener());
        menuIcon.setOnClickListener(createTitleClickListener());
        // Top padding equal to the status bar height places the header content below the status
        // bar.
        if (htabLayout != null) {
            htabLayout.setPadding(0, statusBarHeight, 0, 0);
        }

        try {
            // A null callback is passed here; errors are printed and logged under the
            // Love_Fragment tag.
            M_A.refreshNotifications(null);
        } catch (Exception e) {
            e.printStackTrace();
            app.dialog.Logger.logError("Love_Fragment", "load_---1 " + e.getMessage());
        }

        swipeRefresh = layout.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.ColorPrimary);
        swipeRefresh.setOnRefreshListener(this::reloadCounters);

        if (topTitleSize != 0) topTitleView.setTextSize(topTitleSize);
        if (centerTitleSize != 0) centerTitleView.setTextSize(centerTitleSize);
        if (bottomTitleSize != 0) bottomTitleView.setTextSize(bottomTitleSize);
        if (contactDateSize != 0) contactDateView.setTextSize(contactDateSize);

        if (topTitleColor != 0) topTitleView.setTextColor(topTitleColor);
        if (centerTitleColor != 0) centerTitleView.setTextColor(centerTitleColor);
        if (bottomTitleColor != 0) bottomTitleView.setTextColor(bottomTitleColor);
        if (contactDateColor != 0) contactDateView.setTextColor(contactDateColor);

        topTitleView.setText(topTitle);
        bottomTitleView.setText(bottomTitle);

        // INVISIBLE hides the premium views but keeps their space in the layout.
        if (AppPrefs.isPremium(getContext())) {
            premiumImage.setVisibility(View.INVISIBLE);
            premiumText.setVisibility(View.INVISIBLE);
        }

        // With heartfall off, stopFalling is posted so it runs after the view is attached.
        // Otherwise the snowfall view is made visible after 2000 ms.
        if (!snowfall) {
            snowfallView.post(LoveFragment::stopSnowfall);
        } else {
            new Handler().postDelayed(LoveFragment::showSnowfall, 2000);
        }

        return layout;
    }

    @Override
    public void onDestroy() {
        // Dropping the static adapter lets the next created view build one bound to its own
        // RecyclerView.
        if (counterAdapter != null) {
            counterAdapter = null;
        }
        firstLoad = true;
        StoragePaths.deleteShareImage(appContext);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops the per-second task while the screen is hidden; refreshViews in onResume schedules
        // a new one.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Views are refreshed on every resume, but counters load only while firstLoad is true.
        // Later reloads come from swiping or from removing a counter.
        refreshViews();
        if (firstLoad) {
            // A first argument of 0 makes doInBackground put the phrase row first. The second
            // argument is the requested count, and 0 there is replaced by 10.
            new CounterLoadTask().execute(0, 10);
        }
        app.dialog.Logger.logError("F_FFFFFFFFFFF", "ONRESUME");

        super.onResume();
    }


    @SuppressLint("StaticFieldLeak")
    class CounterLoadTask extends AsyncTask<Integer, Void, Void> {
        LoveDatabase dataSource = new LoveDatabase(appContext);
        /**
         * Set through setTotalCount by getCounters; it decides whether the heading offers a link
         * to all counters.
         */
        int totalCount = 0;

        private void setTotalCount(int count) {
            totalCount = count;
        }

        /**
         * Adapter callback for the phrase row. It applies the stored color, applies the stored
         * size when it is non-zero, and lets the user edit the text.
         */
        private void bindTitleView(TextView view, String title) {

            view.setText(title);
            view.setTextColor(titleTextColor);
            if (titleTextSize != 0) view.setTextSize(titleTextSize);
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    DialogHelper2.showTextEditMenu(appContext, view, "title_text", this::saveTitleText);
                }

                private void saveTitleText(String newTitle) {
                    titleText = newTitle;
                    SharedPreferences.Editor editor = prefs.edit();
                    // Saved under title_text1, the key refreshViews reads, so the next load shows
                    // the new phrase.
                    editor.putString("title_text1", titleText);
                    editor.apply();
                }
            });
        }

        private void startLoad() {
            new CounterLoadTask().execute(0, 10);
        }

        /**
         * Called with the menu's result. On true, the row is removed at once and a full reload
         * follows 500 ms later to bring the list back in line with the database. A failure during
         * removal shows an error toast, but the reload is still scheduled.
         */
        private void removeCounter(int position, boolean result) {
            if (result) {
                try {
                    counterList.remove(position);
                    counterAdapter.notifyItemRemoved(position);
                } catch (Exception e) {
                    DialogHelper.showErrorToast(appContext, "Error");
                }
                new Handler().postDelayed(CounterLoadTask.this::startLoad, 500);
            }
        }

        /**
         * position indexes counterList. If it points at a row that is not an Item, such as the
         * phrase or the heading, the cast throws; the exception is caught and shown as an error
         * toast.
         */
        private void showCounterDialog(View view, int position) {
            try {
                DialogHelper2.showItemMenu(
                        appContext,
                        ((Item) counterList.get(position)).getId(),
                        position,
                        ((Item) counterList.get(position)).getTitle(),
                        r -> removeCounter(position, r)
                );


            } catch (Exception e) {
                e.printStackTrace();
                DialogHelper.showErrorToast(appContext, "Error");
            }

        }

        /**
         * The tapped text view is not used; the link opens AllCounterAct.
         */
        private void openAllCounters(TextView v) {
            Intent moreIntent = new Intent(getContext(), AllCounterAct.class);
            startActivity(moreIntent);
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            // Builds the rows in display order: the phrase (only when the first argument is 0),
            // the heading (only when counters were fetched), then the counters.
            dataSource.openDatabase();
            counterList = new ArrayList<>();
            if (integers[0] == 0) {
                // Add Phrase
                StringHolder stringHolder = new StringHolder();
                stringHolder.setValue(titleText);
                counterList.add(0, stringHolder);
            }
            List<Item> taskInfoList = dataSource.getCounters(integers[0],
                    integers[1] == 0 ? 10 : integers[1], false, this::setTotalCount);
            if (taskInfoList.size() != 0) {
                TitleItem titleItem = new TitleItem();
                titleItem.setTitle(getResources().getString(R.string.allcounters));
                // More than 10 stored counters adds the show-more link. With 14 stored and 10
                // fetched, totalCount is 14 and the link appears.
                if (totalCount > 10) {
                    titleItem.setShowMore(true);
                    titleItem.setMoreText("<b><small><u><font color = '#073B4C'>" + getResources().getString(R.string.allcounter) + "</font></u></small></b>");
                    // The target is given as a full class name in a string, so renaming
                    // AllCounterAct means updating this value too.
                    titleItem.setTargetClassName("seldavio.lovecounter.love_h.AllCounterAct");
                }
                counterList.add(titleItem);
            }
            counterList.addAll(taskInfoList);
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // An existing adapter just receives the new list. A new adapter is created only when
            // none exists, and that is the only place its listeners are attached.
            if (counterAdapter != null) {
                counterAdapter.setItems(counterList);
            } else {
                counterAdapter = new CounterAdapter(getContext(), counterList);
                counterAdapter.setOnTextClickListener(this::bindTitleView);
                counterAdapter.setOnItemClickListener(this::showCounterDialog);
                counterAdapter.setOnAddClickListener(this::openAllCounters);
                countersView.setAdapter(counterAdapter);
            }
            if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
            dataSource.closeDatabase();
            // Clearing firstLoad stops onResume from starting further loads.
            firstLoad = false;
            Logger.logError("LoveFragment", "load");
        }


        @Override
        protected void onPreExecute() {
            // Nulling the field after attaching the empty adapter makes onPostExecute take the
            // branch that builds the adapter with its listeners.
            if (counterAdapter == null) {
                // Show an empty list while loading; the real adapter is created afterwards
                counterList = new ArrayList<>();
                counterAdapter = new CounterAdapter(getContext(), counterList);
                countersView.setAdapter(counterAdapter);
                counterAdapter = null;
            }
        }
    }
}
