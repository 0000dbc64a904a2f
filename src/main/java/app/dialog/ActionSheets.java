package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photo.MenuAdapter;

import app.notification.NotificationAdapter;
import app.notification.NotificationItem;
import app.notification.NotificationRepository;
import app.notification.PostItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.M_A;
import seldavio.lovecounter.love_h.PreActNew;
import seldavio.lovecounter.love_no.V_No;
import seldavio.lovecounter.love_set.Set_A;
import seldavio.lovecounter.love_sp.Profil_Picture;
import seldavio.lovecounter.love_sp.Splash_Screen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ActionSheets – Utility class responsible for creating and managing
 * multiple <b>BottomSheet dialogs</b> used throughout the application.
 *
 * <p>This class provides reusable sheets for:
 * selecting hearts, fonts, shapes, zodiac signs, notifications, and premium information.
 *
 * <p>All sheets are built using {@link ActionSheetFragment} and follow a consistent style.
 */
public class ActionSheets {



    /* ---------------------------------------------------------------------
     * 1. HEART SELECTION SHEET
     * --------------------------------------------------------------------- */

    /**
     * Displays a bottom sheet allowing the user to choose a heart icon.
     *
     * @param context The activity context.
     * @param callback Returns {@link SelectionResult} with the selected heart.
     */
    public static void showHeartPicker(Context context, ResultCallback callback) {

        // Create bottom sheet dialog
        final ActionSheetFragment.SheetBuilder sheetDialog =
                ActionSheetFragment.newBuilder(
                        context,
                        ((AppCompatActivity) context).getSupportFragmentManager()
                );

        // List of heart drawable IDs
        Integer[] heartIcons = {
                R.drawable.like,
                R.drawable.hearth_icon_1,
                R.drawable.hearth_icon_2,
                R.drawable.hearth_icon_3,
                R.drawable.hearth_icon_4,
                R.drawable.hearth_icon_5,
                R.drawable.hearth_icon_6,
                R.drawable.hearth_icon_7,
                R.drawable.hearth_icon_8,
                R.drawable.hearth_icon_9,
                R.drawable.hearth_icon_10,
                R.drawable.hearth_icon_11,
                R.drawable.hearth_icon_12,
                R.drawable.hearth_icon_13,
                R.drawable.hearth_icon_14,
                R.drawable.hearth_icon_15,
                R.drawable.hearth_icon_16,
                R.drawable.hearth_icon_17,
                R.drawable.hearth_icon_18,
                R.drawable.hearth_icon_19,
                R.drawable.hearth_icon_20,
                R.drawable.hearth_icon_21,
                R.drawable.hearth_icon_22,
                R.drawable.hearth_icon_23,
                R.drawable.hearth_icon_24,
                R.drawable.hearth_icon_25,
                R.drawable.hearth_icon_26,
                R.drawable.hearth_icon_27,
                R.drawable.hearth_icon_28,
                R.drawable.hearth_icon_29,
                R.drawable.hearth_icon_30,
                R.drawable.hearth_icon_31
        };

        // Inflate layout
        View contentView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.gridview_actsheet, null);

        TextView title = contentView.findViewById(R.id.text_title);
        title.setText(context.getResources().getString(R.string.heart_select));

        // Setup RecyclerView grid
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        // Five columns: the 32 icons in heartIcons fill six full rows plus a seventh row holding
        // the last two.
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view_grid);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(10, 5));
        // With motion event splitting disabled, a second finger's touch is not dispatched to a
        // different cell, so one multi-finger tap cannot pick two hearts at once.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // 10 dp of horizontal padding, converted to pixels for this screen; top and bottom padding
        // stay zero.
        int pad = ScreenUtil.dpToPx(context, 10);
        recyclerView.setPadding(pad, 0, pad, 0);

        // Use empty array since icons are defined directly with IDs
        String[] emptyNames = new String[]{};

        // Each cell click passes its adapter position to onHeartSelected, which indexes heartIcons
        // with it, so the adapter's positions must follow the array order.
        IconListAdapter contentAdapter =
                new IconListAdapter(
                        context,
                        emptyNames,
                        heartIcons,
                        R.layout.icon_item,
                        (view, position) ->
                                onHeartSelected(context, heartIcons, sheetDialog, view, position)
                );

        recyclerView.setAdapter(contentAdapter);

        // Apply layout & display
        sheetDialog.setSheetView(contentView);
        // Height is the screen height divided by 1.8 and truncated to int, e.g. a 1920 px screen
        // gives 1066 px.
        sheetDialog.setSheetHeight((int) (ScreenUtil.getScreenHeight(context) / 1.8f));
        sheetDialog.setCancelable(true);
        // This is the listener onHeartSelected reads back from the builder; it is set before
        // build(), so it is in place by the time any cell can be tapped. A null callback drops the
        // result.
        sheetDialog.setListener(new ActionSheetFragment.SheetListener() {
            @Override
            public void onItemSelected(SelectionResult result) {
                if (callback != null) callback.onResult(result);
            }

            @Override
            public void onDismissed(boolean dismissed) { }
        });

        sheetDialog.build();
    }

    /** Handles heart selection logic. */
    private static void onHeartSelected(Context context, Integer[] icons, ActionSheetFragment.SheetBuilder dialog,
                                        View view, int position) {

        // Limit selectable hearts for non-premium users
        if (!AppPrefs.isPremium(context) && position > 7) {
            // Positions above 7 are locked without premium: positions 0 to 7, the first eight
            // icons, are free, so a tap on position 8 opens PreActNew, leaves the sheet open and
            // sends no result.
            Intent premiumIntent = new Intent(context, PreActNew.class);
            context.startActivity(premiumIntent);
        } else {
            // The result carries both the drawable ID and its resource entry name, e.g. the last
            // entry yields the name hearth_icon_31.
            int selectedId = icons[position];
            String resourceName = context.getResources().getResourceEntryName(selectedId);

            SelectionResult sr = new SelectionResult();
            sr.setResId(selectedId);
            sr.setResName(resourceName);

            // The listener is fetched before dismiss() and invoked after it, so the caller gets
            // the choice only once the sheet has been told to close.
            ActionSheetFragment.SheetListener listener = dialog.getListener();
            dialog.dismiss();

            if (listener != null) listener.onItemSelected(sr);
        }
    }


    /* ---------------------------------------------------------------------
     * 2. FONT SELECTION SHEET
     * --------------------------------------------------------------------- */

    /**
     * Shows a bottom sheet allowing the user to select a text font.
     *
     * <p>Each font is stored by its relative path.
     *
     * @param context Activity context.
     */
    public static void showFontPicker(Context context) {

        // The cast makes an AppCompatActivity context a precondition; any other Context throws
        // ClassCastException here.
        final ActionSheetFragment.SheetBuilder sheetDialog =
                ActionSheetFragment.newBuilder(context, ((AppCompatActivity) context).getSupportFragmentManager());

        View contentView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.gridview_actsheet, null);

        RecyclerView rv = contentView.findViewById(R.id.recycler_view_grid);
        TextView title = contentView.findViewById(R.id.text_title);
        title.setText(context.getResources().getString(R.string.yazifont));

        // A single vertical column with one font per row.
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setHasFixedSize(true);
        rv.setItemViewCacheSize(10);
        rv.setDrawingCacheEnabled(true);
        rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        List<ActionItem> fontList = new ArrayList<>();

        // Asset-relative font paths; fontNames below holds the display name for each path at the
        // same index, and both arrays have 14 entries.
        String[] fontPaths = {
                "font/Filxgirl.ttf",
                "font/Lobster.ttf",
                "font/LoveLetters.ttf",
                "font/Pacifico-Regular.ttf",
                "font/Playball.ttf",
                "font/Righteous.ttf",
                "font/Roboto-Bold.ttf",
                "font/Roboto-Light.ttf",
                "font/Roboto-Regular.ttf",
                "font/sansation.ttf",
                "font/Voyager_Bold.otf",
                "font/Berkshire.ttf",
                "font/Raleway.ttf",
                "font/Arimo.ttf"
        };

        String[] fontNames = {
                "Filxgirl",
                "Lobster",
                "LoveLetters",
                "Pacifico-Regular",
                "Playball",
                "Righteous",
                "Roboto-Bold",
                "Roboto-Light",
                "Roboto-Regular",
                "sansation",
                "Voyager_Bold",
                "Berkshire",
                "Raleway",
                "Arimo"
        };

        // Pairs names with paths by index; the bound comes from fontPaths, so fontNames may never
        // be shorter than it.
        for (int i = 0; i < fontPaths.length; i++) {
            ActionItem item = new ActionItem();
            item.setTitle(fontNames[i]);
            item.setFontPath(fontPaths[i]);
            fontList.add(item);
        }

        // Logs the item count, 14, at error level for diagnostics only.
        Logger.logError("ActionSheetListActSheet", String.valueOf(fontList.size()));

        // The "font" mode string is handed to MenuAdapter with the rows; clicks go to
        // onFontSelected with the row position.
        MenuAdapter fontAdapter =
                new MenuAdapter(
                        context,
                        fontList,
                        "font",
                        (view, pos) -> onFontSelected(context, fontList, view, pos)
                );

        rv.setAdapter(fontAdapter);

        sheetDialog.setSheetView(contentView);
        // Integer division gives half the screen height, e.g. 1921 px gives 960 px.
        sheetDialog.setSheetHeight(ScreenUtil.getScreenHeight(context) / 2);
        sheetDialog.setCancelable(true);
        // Both callbacks are empty because onFontSelected applies the choice itself rather than
        // returning a result to a caller.
        sheetDialog.setListener(new ActionSheetFragment.SheetListener() {
            @Override
            public void onItemSelected(SelectionResult result) { }
            @Override
            public void onDismissed(boolean dismissed) { }
        });

        sheetDialog.build();
    }

    /** Handles font selection logic and restarts the app. */
    private static void onFontSelected(Context context, List<ActionItem> fonts, View view, int pos) {

        // Stores the chosen font path under the key "font"; apply() updates the in-memory
        // preferences at once and writes to disk in the background.
        SharedPreferences.Editor editor = AppPrefs.getPrefs(context).edit();
        editor.putString("font", fonts.get(pos).getFontPath());
        editor.apply();

        // Relaunch from the splash screen
        Intent restart = new Intent(context, Splash_Screen.class);
        // The splash screen is started before Set_A.finishCurrent() and M_A.exitApp() are called,
        // so the relaunch has already been requested when those calls run.
        context.startActivity(restart);
        Set_A.finishCurrent();
        M_A.exitApp();
    }



    /* ---------------------------------------------------------------------
     * 3. NOTIFICATION SHEET
     * --------------------------------------------------------------------- */

    /**
     * Displays a bottom sheet containing a list of notifications.
     * Loads data from local storage and API.
     */
    @SuppressLint("SetTextI18n")
    public static void showNotificationSheet(Context context) {

        // Supplies the locally stored notifications copied into the list below.
        NotificationRepository repository = new NotificationRepository(context);
        final ActionSheetFragment.SheetBuilder sheetDialog =
                ActionSheetFragment.newBuilder(context, ((AppCompatActivity) context).getSupportFragmentManager());

        View contentView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.actionsheet_notifi, null);

        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        TextView title = contentView.findViewById(R.id.text_shape);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Load local notifications first
        List<NotificationItem> notificationList =
                new ArrayList<>(repository.getNotifications());

        // The title shows the loading text plus "..." until loadNotifications or its response
        // handler replaces it with the notifications title, on both the network and offline paths.
        title.setText(context.getResources().getString(R.string.yukleniyor) + "...");

        // The no-argument Handler posts to the calling thread's looper, so loadNotifications runs
        // on that thread 500 ms later, after build() below has been called.
        Handler handler = new Handler();
        handler.postDelayed(
                () -> loadNotifications(context, notificationList, recyclerView, title),
                500
        );

        sheetDialog.setSheetView(contentView);
        // Same 1/1.8 height rule as the heart sheet, computed in double precision and then
        // truncated.
        sheetDialog.setSheetHeight((int) (ScreenUtil.getScreenHeight(context) / 1.8));
        sheetDialog.setCancelable(true);
        sheetDialog.setListener(new ActionSheetFragment.SheetListener() {
            @Override
            public void onItemSelected(SelectionResult result) { }
            @Override
            public void onDismissed(boolean dismissed) { }
        });

        sheetDialog.build();
    }

    /**
     * Fetches notifications from the API and merges them with local ones.
     */
    private static void loadNotifications(Context context, List<NotificationItem> notificationList,
                                          RecyclerView recyclerView, TextView title) {

        // A one-element array of maps; only params[0] is used, carrying islem=app_notifi as the
        // request parameters.
        Map<String, String>[] params = new Map[]{new HashMap<>()};
        params[0].put("islem", "app_notifi");

        // With a connection, the list is finished inside the ApiClient response callback; without
        // one, only the stored items are shown.
        if (AppPrefs.isNetworkAvailable(context)) {
            ApiClient.post(context, "app_notifi_req", params[0],
                    response -> parseNotifications(
                            notificationList, context, recyclerView, title, response));

        } else {
            // Offline path: no server items are added, so the sheet lists just what the repository
            // returned.
            title.setText(context.getResources().getString(R.string.bildirimler));
            buildNotificationSheet(context, recyclerView, notificationList);
        }
    }

    /** Parses API response and updates notification list. */
    private static void parseNotifications(List<NotificationItem> notifications, Context context,
                                           RecyclerView rv, TextView title, JSONObject response) {
        try {
            // Only status 1 appends server items; a null response or any other status still falls
            // through to render the stored items and set the title.
            if (response != null && response.getInt("status") == 1) {

                JSONArray array = response.getJSONArray("data");
                Logger.logError("SetActSheet", "json : " + array.length());

                // Each field is read with a getter that throws JSONException when it is missing or
                // of the wrong type, so one malformed entry stops the loop and the catch block
                // renders what was added up to then.
                for (int i = 0; i < array.length(); i++) {
                    NotificationItem item = new NotificationItem();
                    JSONObject obj = array.getJSONObject(i);

                    int id = obj.getInt("id");
                    int post_id = obj.getInt("post_id");
                    String t = obj.getString("title");
                    String c = obj.getString("content");
                    String i1 = obj.getString("islem");
                    String i2 = obj.getString("img_url");
                    String l = obj.getString("link");
                    String p = obj.getString("prf_text");
                    String c2 = obj.getString("prf_color");
                    String part = obj.getString("date");
                    int d = obj.getInt("is_deleted");

                    // post_item is read as a positional array, not as an object.
                    JSONArray postItems = obj.getJSONArray("post_item");

                    // A non-empty post_item needs nine entries in fixed order: post ID, title,
                    // desc, image, date, view, class name, part, extra; fewer entries throw
                    // JSONException. An empty array leaves the item without a PostItem.
                    if (postItems.length() > 0) {
                        PostItem postItem = new PostItem();
                        postItem.setPostId(postItems.getInt(0));
                        postItem.setTitle(postItems.getString(1));
                        postItem.setDesc(postItems.getString(2));
                        postItem.setImage(postItems.getString(3));
                        postItem.setDate(postItems.getString(4));
                        postItem.setView(postItems.getString(5));
                        postItem.setClassName(postItems.getString(6));
                        postItem.setPart(postItems.getString(7));
                        postItem.setExtra(postItems.getString(8));
                        item.setPostItem(postItem);
                    }

                    item.setId(id);
                    item.setPostId(post_id);
                    item.setTitle(t);
                    item.setContent(c);
                    item.setIslem(i1);
                    item.setImgUrl(i2);
                    item.setLink(l);
                    item.setPrfText(p);
                    item.setPrfColor(c2);
                    item.setIsDeleted(d);
                    item.setDate(part);

                    // Server items are appended after the stored ones; the sort in
                    // buildNotificationSheet then sets the display order.
                    notifications.add(item);
                }
            }

            // The list is bound before the title changes, on the success path and in the catch
            // block alike.
            buildNotificationSheet(context, rv, notifications);
            title.setText(context.getResources().getString(R.string.bildirimler));

        } catch (JSONException e) {
            // Items that finished parsing before the failure stay in the list, since an item is
            // added only after all its fields were read.
            e.printStackTrace();
            Logger.logError("SetActSheet", e.getMessage());
            buildNotificationSheet(context, rv, notifications);
            title.setText(context.getResources().getString(R.string.bildirimler));
        }
    }

    /** Builds RecyclerView for notifications. */
    private static void buildNotificationSheet(Context context, RecyclerView recyclerView,
                                               List<NotificationItem> notifications) {

        // Latest notifications appear at the top
        Collections.sort(notifications, new Comparator<NotificationItem>() {
            @Override
            public int compare(NotificationItem o1, NotificationItem o2) {
                // Arguments are swapped to sort descending by the date strings, compared character
                // by character; the greatest string comes first, which matches newest-first only
                // when the stored date format sorts that way.
                return o2.getDate().compareTo(o1.getDate());
            }
        });

        // The adapter and the handlers below share the notifications list, and each position the
        // adapter reports indexes into it.
        NotificationAdapter adapter =
                new NotificationAdapter(context, notifications);

        Logger.logError("SetActSheet", String.valueOf(adapter.getItemCount()));
        Logger.logError("SetActSheet", String.valueOf(notifications.size()));

        adapter.setOnItemClickListener(new NotificationAdapter.ItemListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Handle notification click
                try {
                    // Any exception from the branches below, such as an unknown class name or an
                    // item without a PostItem, is caught and logged rather than ending the app.
                    NotificationItem item = notifications.get(position);

                    // islem "app" opens V_No for the item's post ID with "notification" as bolum;
                    // a post ID of 0 makes the tap do nothing.
                    if (item.getIslem().equals("app")) {
                        if (item.getPostId() != 0) {
                            Logger.logError("SetActSheet", item.getTitle() + " - " + item.getPostId());
                            Intent intent = new Intent(context, V_No.class);
                            intent.putExtra("note_bolum", 1);
                            intent.putExtra("_id", (long) item.getPostId());
                            intent.putExtra("bolum", "notification");
                            context.startActivity(intent);
                        }

                    } else if (item.getIslem().contains("http")) {
                        // Any islem that contains "http" is used as the URL itself and opened with
                        // ACTION_VIEW by whichever app handles it.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getIslem())));

                    } else {
                        // Any other islem opens the activity whose fully qualified class name the
                        // server sent in post_item, passing the post fields as extras; this branch
                        // needs the item to have a PostItem.
                        PostItem post = item.getPostItem();
                        Class<?> detailClass = Class.forName(post.getClassName());
                        Intent detailIntent = new Intent(context, detailClass);

                        detailIntent.putExtra("post_id", post.getPostId());
                        detailIntent.putExtra("title", post.getTitle());
                        detailIntent.putExtra("desc", post.getDesc());
                        detailIntent.putExtra("view", post.getView());
                        detailIntent.putExtra("date", post.getDate());
                        detailIntent.putExtra("image", post.getImage());
                        detailIntent.putExtra("part", post.getPart());

                        context.startActivity(detailIntent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("SetActSheet", Objects.requireNonNull(e.getMessage()));
                }
            }

            // Only items whose isDeleted flag equals 1 can be removed; for all others the delete
            // tap does nothing.
            @Override
            public void onItemDeleteClick(View view, int position) {
                // Handle delete action
                if (notifications.get(position).getIsDeleted() == 1) {

                    // Confirmation dialog with green and red HTML button labels; the pressed
                    // button's code arrives as which and is passed to deleteItem with the tapped
                    // position.
                    DialogHelper.createMessageDialog(
                            context,
                            context.getResources().getString(R.string.sil),
                            context.getResources().getString(R.string.silmekistiyor),
                            "<font color = '#00897b'>"
                                    + context.getResources().getString(R.string.evet)
                                    + "</font>",
                            "<font color = '#EF5350'>"
                                    + context.getResources().getString(R.string.vazgec)
                                    + "</font>",
                            "",
                            R.drawable.ic_delete_white_48dp,
                            true,
                            0,
                            R.color.white,
                            which -> deleteItem(notifications, position, context, adapter, which)
                    ).show();
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /** Deletes a notification item locally or remotely. */
    private static void deleteItem(List<NotificationItem> list, int position,
                                   Context context, NotificationAdapter adapter,
                                   int which) {
        // Only which == 1 deletes; any other button code leaves the list unchanged.
        if (which == 1) {

            // Items with islem "app" are deleted from local storage, matched by title and date,
            // and removed from the list and adapter at once.
            if (list.get(position).getIslem().equals("app")) {

                NotificationRepository repository = new NotificationRepository(context);
                repository.deleteNotification(list.get(position).getTitle(), list.get(position).getDate());

                list.remove(position);
                adapter.notifyItemRemoved(position);

            } else {
                // Other items are deleted on the server by their ID; the list changes only after
                // removeItem sees a status 1 response.
                Map<String, String> params = new HashMap<>();
                params.put("islem", "app_notifi_delete");
                params.put("id", String.valueOf(list.get(position).getId()));

                // The position taken at tap time is passed to removeItem unchanged and used when
                // the response arrives.
                ApiClient.post(context, "set_phrase_req", params,
                        response -> removeItem(list, position, adapter, response));
            }
        }
    }

    /** Removes the item from UI after server confirmation. */
    private static void removeItem(List<NotificationItem> list, int position,
                                   NotificationAdapter adapter,
                                   JSONObject response) {
        try {
            // Status 1 removes the item and animates its row out; any other status, a null
            // response or a JSON error leaves the row in place.
            if (response != null && response.getInt("status") == 1) {
                list.remove(position);
                adapter.notifyItemRemoved(position);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /* ---------------------------------------------------------------------
     * 4. SHAPE SELECTION SHEET
     * --------------------------------------------------------------------- */

    /**
     * Shows a bottom sheet allowing the user to choose a custom shape.
     *
     * @param context  Activity context.
     * @param bitmap   Base image selected by the user.
     * @param type     Key to identify the type of action (profile, partner, etc.)
     * @param callback Result callback.
     */
    public static void showShapePicker(Context context, Drawable bitmap, String type,
                                       ResultCallback callback) {

        final ActionSheetFragment.SheetBuilder sheetDialog =
                ActionSheetFragment.newBuilder(context, ((AppCompatActivity) context).getSupportFragmentManager());

        View contentView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.gridview_actsheet, null);

        // The shared grid layout's text title is hidden and the shape header layout shown in its
        // place.
        TextView text = contentView.findViewById(R.id.text_title);
        LinearLayout shapeLayout = contentView.findViewById(R.id.layout_shapeee);
        text.setVisibility(View.GONE);
        shapeLayout.setVisibility(View.VISIBLE);

        // The photo-change row is made visible here; its click handler is attached after the
        // adapter is set.
        LinearLayout photoChangeArea = contentView.findViewById(R.id.photo_change_layout);
        photoChangeArea.setVisibility(View.VISIBLE);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view_grid);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        int pad = ScreenUtil.dpToPx(context, 10);
        recyclerView.setPadding(pad, 0, pad, 0);

        // Raw shape resources in display order: seven named shapes, then shape_custom_0 to
        // shape_custom_38, 46 entries in all; order matters because onShapeSelected's premium
        // cut-off is positional.
        List<Integer> shapeList = new ArrayList<>();
        shapeList.add(R.raw.shape_star);
        shapeList.add(R.raw.shape_heart);
        shapeList.add(R.raw.shape_flower);
        shapeList.add(R.raw.shape_star_2);
        shapeList.add(R.raw.shape_star_3);
        shapeList.add(R.raw.shape_5);
        shapeList.add(R.raw.shape_circle);
        shapeList.add(R.raw.shape_custom_0);
        shapeList.add(R.raw.shape_custom_1);
        shapeList.add(R.raw.shape_custom_2);
        shapeList.add(R.raw.shape_custom_3);
        shapeList.add(R.raw.shape_custom_4);
        shapeList.add(R.raw.shape_custom_5);
        shapeList.add(R.raw.shape_custom_6);
        shapeList.add(R.raw.shape_custom_7);
        shapeList.add(R.raw.shape_custom_8);
        shapeList.add(R.raw.shape_custom_9);

        shapeList.add(R.raw.shape_custom_10);
        shapeList.add(R.raw.shape_custom_11);
        shapeList.add(R.raw.shape_custom_12);
        shapeList.add(R.raw.shape_custom_13);
        shapeList.add(R.raw.shape_custom_14);

        shapeList.add(R.raw.shape_custom_15);
        shapeList.add(R.raw.shape_custom_16);
        shapeList.add(R.raw.shape_custom_17);
        shapeList.add(R.raw.shape_custom_18);
        shapeList.add(R.raw.shape_custom_19);

        shapeList.add(R.raw.shape_custom_20);
        shapeList.add(R.raw.shape_custom_21);
        shapeList.add(R.raw.shape_custom_22);
        shapeList.add(R.raw.shape_custom_23);
        shapeList.add(R.raw.shape_custom_24);


        shapeList.add(R.raw.shape_custom_25);
        shapeList.add(R.raw.shape_custom_26);
        shapeList.add(R.raw.shape_custom_27);
        shapeList.add(R.raw.shape_custom_28);
        shapeList.add(R.raw.shape_custom_29);

        shapeList.add(R.raw.shape_custom_30);
        shapeList.add(R.raw.shape_custom_31);
        shapeList.add(R.raw.shape_custom_32);
        shapeList.add(R.raw.shape_custom_33);
        shapeList.add(R.raw.shape_custom_34);

        shapeList.add(R.raw.shape_custom_35);
        shapeList.add(R.raw.shape_custom_36);
        shapeList.add(R.raw.shape_custom_37);
        shapeList.add(R.raw.shape_custom_38);


        // The adapter receives the shapes with the screen width, the screen height and the
        // caller's drawable; clicks go to onShapeSelected with the cell position.
        AvatarAdapter shapeAdapter =
                new AvatarAdapter(
                        context,
                        shapeList,
                        ScreenUtil.getScreenWidth(context),
                        ScreenUtil.getScreenHeight(context),
                        bitmap,
                        (view, position) ->
                                onShapeSelected(context, shapeList, type, sheetDialog, view, position)
                );

        recyclerView.setAdapter(shapeAdapter);

        // Buton → Profil fotoğrafı değiştirme ekranına gider
        photoChangeArea.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onSingleClick(View view) {
                // Closes the sheet, then waits 500 ms before opening the profile picture screen
                // for this type.
                sheetDialog.getListener();
                sheetDialog.dismiss();

                new Handler().postDelayed(() -> openProfilePicture(type, context), 500);
            }
        });

        // Same height rule, cancel flag and result forwarding as the heart sheet.
        sheetDialog.setSheetView(contentView);
        sheetDialog.setSheetHeight((int) (ScreenUtil.getScreenHeight(context) / 1.8f));
        sheetDialog.setCancelable(true);
        sheetDialog.setListener(new ActionSheetFragment.SheetListener() {
            @Override
            public void onItemSelected(SelectionResult result) {
                if (callback != null) callback.onResult(result);
            }

            @Override
            public void onDismissed(boolean dismissed) { }
        });

        sheetDialog.build();
    }

    /** Opens Profil picture screen depending on the type. */
    private static void openProfilePicture(String type, Context context) {

        Intent intent;
        String who;

        // type chooses the who_profile extra: "image_partner_shape" maps to partner_profile_pic
        // and "image_shape" to profile_pic.
        if (type.equals("image_partner_shape")) {
            who = "partner_profile_pic";
            intent = new Intent(context, Profil_Picture.class);

        } else if (type.equals("image_shape")) {
            who = "profile_pic";
            intent = new Intent(context, Profil_Picture.class);

        } else {
            // Any other type value opens no screen.
            return;
        }

        intent.putExtra("who_profile", who);
        context.startActivity(intent);
    }

    /** Handles shape selection logic. */
    private static void onShapeSelected(Context context, List<Integer> shapeList, String type,
                                        ActionSheetFragment.SheetBuilder dialog, View view, int position) {

        // The entry name is looked up on every tap, before the premium check.
        String shapeName =
                context.getResources().getResourceEntryName(shapeList.get(position));

        // Positions 0 to 6, the seven named shapes, are free; from position 7 (shape_custom_0) on,
        // non-premium users are sent to PreActNew and the sheet stays open with no result.
        if (!AppPrefs.isPremium(context) && position > 6) {
            Intent premiumIntent = new Intent(context, PreActNew.class);
            context.startActivity(premiumIntent);
        } else {
            // The result carries position, resource name and the caller's type string, but no
            // resource ID.
            SelectionResult sr = new SelectionResult();
            sr.setPosition(position);
            sr.setResName(shapeName);
            sr.setType(type);

            ActionSheetFragment.SheetListener listener = dialog.getListener();
            dialog.dismiss();

            if (listener != null) listener.onItemSelected(sr);
        }
    }

    /* ---------------------------------------------------------------------
     * 5. ZODIAC / ASTROLOGY SELECTION SHEET
     * --------------------------------------------------------------------- */

    /**
     * Displays a bottom sheet allowing the user to choose a zodiac sign.
     */
    public static void showZodiacPicker(Context context, ResultCallback callback) {

        final ActionSheetFragment.SheetBuilder sheetDialog =
                ActionSheetFragment.newBuilder(context, ((AppCompatActivity) context).getSupportFragmentManager());

        View contentView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.actionsheet_signtst, null);

        RecyclerView rv = contentView.findViewById(R.id.recyclerView);

        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setHasFixedSize(true);
        rv.setItemViewCacheSize(10);
        rv.setDrawingCacheEnabled(true);
        rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        List<ActionItem> zodiacList = new ArrayList<>();

        // Names and descriptions come from two string arrays paired by index; the loop runs over
        // the names, so the descriptions array must be at least as long or the loop throws.
        String[] zodiacNames =
                context.getResources().getStringArray(R.array.burclar);
        String[] zodiacDescriptions =
                context.getResources().getStringArray(R.array.astrology);

        for (int i = 0; i < zodiacNames.length; i++) {
            ActionItem item = new ActionItem();
            item.setTitle(zodiacNames[i]);
            item.setDescription(zodiacDescriptions[i]);
            zodiacList.add(item);
        }

        Logger.logError("ActionSheetSigntst", String.valueOf(zodiacList.size()));

        // The "sign" mode string is handed to MenuAdapter with the rows; taps go to
        // onZodiacSelected with the row position.
        MenuAdapter zodiacAdapter =
                new MenuAdapter(
                        context,
                        zodiacList,
                        "sign",
                        (view, pos) -> onZodiacSelected(zodiacList, sheetDialog, view, pos)
                );

        rv.setAdapter(zodiacAdapter);

        sheetDialog.setSheetView(contentView);
        sheetDialog.setSheetHeight(ScreenUtil.getScreenHeight(context) / 2);
        sheetDialog.setCancelable(true);
        sheetDialog.setListener(new ActionSheetFragment.SheetListener() {
            @Override
            public void onItemSelected(SelectionResult result) {
                if (callback != null) callback.onResult(result);
            }

            @Override
            public void onDismissed(boolean dismissed) { }
        });

        sheetDialog.build();
    }

    /** Updates the selection result when a zodiac sign is selected. */
    private static void onZodiacSelected(List<ActionItem> zodiacList,
                                         ActionSheetFragment.SheetBuilder dialog,
                                         View view, int position) {

        // Copies the tapped row's title and description; as in the other pickers, the listener is
        // read, the sheet dismissed, and the result then forwarded.
        SelectionResult sr = new SelectionResult();
        sr.setSignTitle(zodiacList.get(position).getTitle());
        sr.setSignDescription(zodiacList.get(position).getDescription());

        ActionSheetFragment.SheetListener listener = dialog.getListener();
        dialog.dismiss();

        if (listener != null) listener.onItemSelected(sr);
    }


    /* ---------------------------------------------------------------------
     * 6. PREMIUM INFO SHEET
     * --------------------------------------------------------------------- */

    /**
     * Displays an information text sheet, with a premium button for non-premium users.
     */
    public static void showPremiumSheet(Context context) {

        final ActionSheetFragment.SheetBuilder sheetDialog =
                ActionSheetFragment.newBuilder(context, ((AppCompatActivity) context).getSupportFragmentManager());

        View contentView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.actionsheet_text, null);

        TextView desc = contentView.findViewById(R.id.text_desc);
        TextView prem = contentView.findViewById(R.id.text_prem);
        ImageView exit = contentView.findViewById(R.id.btn_exit);

        // The description string resource is rendered as HTML.
        desc.setText(Html.fromHtml(context.getResources().getString(R.string.ver_242)));

        // Close button
        exit.setOnClickListener(new DebouncedClickListener() {
            // Only closes the sheet; no result is delivered.
            @Override
            public void onSingleClick(View v) {
                sheetDialog.getListener();
                sheetDialog.dismiss();
            }
        });

        // Show premium button only for non-premium users
        if (!AppPrefs.isPremium(context)) {
            // Non-premium users see the HTML offer text, and tapping it opens PreActNew without
            // closing the sheet.
            prem.setVisibility(View.VISIBLE);
            prem.setText(Html.fromHtml(context.getResources().getString(R.string.pre_desc)));

            prem.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent premiumIntent = new Intent(context, PreActNew.class);
                    context.startActivity(premiumIntent);
                }
            });

        } else {
            // Premium users get no offer, so the view is removed from the layout.
            prem.setVisibility(View.GONE);
        }

        sheetDialog.setSheetView(contentView);
        sheetDialog.setSheetHeight((int) (ScreenUtil.getScreenHeight(context) / 1.8f));
        // Set non-cancelable, which leaves the exit button as the way this code gives the user to
        // close the sheet.
        sheetDialog.setCancelable(false);
        sheetDialog.setListener(new ActionSheetFragment.SheetListener() {
            @Override
            public void onItemSelected(SelectionResult result) { }

            @Override
            public void onDismissed(boolean dismissed) { }
        });

        sheetDialog.build();
    }

}
