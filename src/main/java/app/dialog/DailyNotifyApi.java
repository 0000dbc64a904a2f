/*
 * Sends form-encoded POST requests through Volley to App.getPrimaryUrl() for several actions:
 * registering a messaging token, loading the daily home content, loading a paged feed, and
 * deleting or saving a story. It turns each JSON reply into model objects that go back to the
 * caller through callbacks. Each public entry point builds a StringRequest whose getParams
 * supplies an action value plus App.getDeviceParams, gives it a 50-second timeout with one retry,
 * and queues it under a tag; the success and error lambdas hand off to the private handlers
 * further down. The daily handler also brings the stored premium state in line with the server's
 * flag, which can show a dialog, stop NotifiService, or start Splash_Screen. The static itemCount
 * is shared: loadFeed resets it and parseFeedResponse counts into it.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import app.session.AccountStore;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.App;
import seldavio.lovecounter.love_h.LoveFragment;
import seldavio.lovecounter.love_h.M_A;
import seldavio.lovecounter.love_h.PreActNew;
import seldavio.lovecounter.love_set.NotifiService;
import seldavio.lovecounter.love_sp.Splash_Screen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.photo.CardItem;
import app.photo.Detail;

/**
 * Has only static members; its single piece of state is itemCount, which every feed request
 * shares.
 */
public class DailyNotifyApi {
    /**
     * Number of Detail items taken from the "data" array since the last loadFeed call;
     * parseFeedResponse passes it to PagedCallback.onPage as the item count on success.
     */
    private static int itemCount = 0;

    /**
     * Posts the token with action "fcm". The callback gets true only when the reply parses and has
     * status 1; any other status, a JSON error or a network error gives false. A null callback is
     * allowed.
     */
    public static void sendFcmToken(final Context context, final String fcmId, final BooleanListener callback) {
        // The anonymous subclass overrides getParams, which Volley calls when it builds the
        // request body rather than here, so the params are read later than this line.
        Request<String> stringRequest = new StringRequest(Request.Method.POST, App.getPrimaryUrl(),
                response -> onFcmResponse(context, fcmId, callback, response),
                error -> onFcmError(context, callback, error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("fcmid", fcmId);
                params.put("islem", "fcm");
                // If getDeviceParams throws, the exception is only logged and the request goes out
                // with the two entries above. Because putAll runs last, a device key with the same
                // name would replace one of them.
                try {
                    params.putAll(App.getDeviceParams(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        // Initial timeout is 50,000 ms with one retry; with the default backoff multiplier of 1
        // the retry waits 50,000 + 50,000 × 1 = 100,000 ms, so a dead connection takes about 150 s
        // to reach the error handler.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag "req_fcm" is distinct, whereas loadDailyNotifications and loadFeed both queue
        // under "req_daily_notifi".
        App.getInstance().addRequest(stringRequest, "req_fcm");
    }

    /**
     * Shows the loading state on LoveFragment's static views, then posts action "daily". The reply
     * goes to parseDailyResponse and a network failure to onDailyError. Both end by handing the
     * three lists to the callbacks, so callers get a result on every path, possibly with empty or
     * partly filled lists.
     */
    public static void loadDailyNotifications(Context context, ListCallback<ActionItem> actionCallback, TwoListCallback<CardItem, Object> listsCallback) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both flags default to true when unset and are sent as the strings "true" or "false".
        final boolean showstory = prefs.getBoolean("showstory", true);
        final boolean dailyNotification = prefs.getBoolean("dailynotification", true);
        // Each call creates new result lists, which both lambdas capture; only parseDailyResponse
        // fills them, so they are still empty if onDailyError runs.
        final List<ActionItem> dailyNotifications = new ArrayList<>();
        final List<CardItem> dailyReminder = new ArrayList<>();
        final List<Object> dailyLoveNotes = new ArrayList<>();
        // Profile values are read at call time with "" as the default, so pref changes made after
        // this call are not sent with this request.
        final String gender = AppPrefs.getPrefs(context).getString("gender", "");
        final String name = AppPrefs.getPrefs(context).getString("name", "");
        final String partnerName = AppPrefs.getPrefs(context).getString("partner_name", "");
        final String contactDate = AppPrefs.getPrefs(context).getString("contact_date", "");
        final String birthday = AppPrefs.getPrefs(context).getString("birthday", "");
        final String partnerBirthday = AppPrefs.getPrefs(context).getString("partner_birthday", "");
        // Exceptions from the static LoveFragment views are caught and logged, so a missing or
        // detached view does not stop the request from being queued.
        try {
            LoveFragment.onlineRecycler.setVisibility(View.VISIBLE);
            LoveFragment.loadingText.setVisibility(View.VISIBLE);
            String mesaj = context.getResources().getString(R.string.yukleniyor) + "...";
            LoveFragment.loadingText.setText(mesaj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request<String> stringRequest = new StringRequest(Request.Method.POST, App.getPrimaryUrl(),
                response -> parseDailyResponse(dailyNotifications, dailyLoveNotes, dailyReminder, context, actionCallback, listsCallback, response),
                error -> onDailyError(context, actionCallback, dailyNotifications, listsCallback, dailyReminder, dailyLoveNotes, error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("islem", "daily");
                // Unlike the profile values, these two come from AppPrefs when Volley builds the
                // body, so they reflect state at send time.
                params.put("fcmid", AppPrefs.getPurchaseState(context));
                params.put("lisansno", AppPrefs.getPurchaseId(context));
                params.put("gender", Objects.requireNonNull(gender));
                params.put("name", Objects.requireNonNull(name));
                params.put("partner_name", Objects.requireNonNull(partnerName));
                params.put("contact_date", Objects.requireNonNull(contactDate));
                params.put("birthday", Objects.requireNonNull(birthday));
                params.put("partner_birthday", Objects.requireNonNull(partnerBirthday));
                params.put("isshowstory", String.valueOf(showstory));
                params.put("daily_notification", String.valueOf(dailyNotification));
                try {
                    params.putAll(App.getDeviceParams(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        // Same retry policy as sendFcmToken: 50 s, one retry at 100 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getInstance().addRequest(stringRequest, "req_daily_notifi");
    }

    /**
     * The mode string becomes the action value, so a single method serves every feed kind the
     * server accepts. forceSmallFirst reaches parseFeedResponse, where it only appears in a log
     * line.
     */
    public static void loadFeed(Context context, final String mode, final boolean forceSmallFirst, final PagedCallback callback) {
        final List<Object> listItems = new ArrayList<>();
        final String gender = AppPrefs.getPrefs(context).getString("gender", "");
        // Reset before queuing so the count passed to onPage covers the items parsed after this
        // call.
        itemCount = 0;
        Request<String> stringRequest = new StringRequest(Request.Method.POST, App.getPrimaryUrl(),
                response -> parseFeedResponse(listItems, forceSmallFirst, callback, response),
                error -> onFeedError(context, callback, listItems, error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("islem", mode);
                params.put("gender", Objects.requireNonNull(gender));
                try {
                    params.putAll(App.getDeviceParams(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under the same tag as loadDailyNotifications.
        App.getInstance().addRequest(stringRequest, "req_daily_notifi");
    }

    /**
     * Posts action "story_delete" with only the device params. The outcome is shown only as a
     * toast, because no callback is taken.
     */
    public static void deleteStory(final Context context) {
        Request<String> stringRequest = new StringRequest(Request.Method.POST, App.getPrimaryUrl(),
                response -> onDeleteResponse(context, response),
                error -> onDeleteError(context, error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("islem", "story_delete");
                try {
                    params.putAll(App.getDeviceParams(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getInstance().addRequest(stringRequest, "req_delete");
    }

    /**
     * Shows a loading dialog first and then posts action "setstory" with the given fields. Both
     * handlers close the dialog; the callback gets the server's content on success and the literal
     * "false" otherwise.
     */
    public static void saveStory(final Context context, final String storyText, final String name, final String partnerName, final String contactDate, final StringCallback callback) {
        // The dialog is tied to this context, so the context must be able to show a window.
        ProgressDialog progressDialog = DialogHelper2.createLoadingDialog(context);
        progressDialog.show();
        Request<String> stringRequest = new StringRequest(Request.Method.POST, App.getPrimaryUrl(),
                response -> onStorySaved(callback, context, progressDialog, response),
                error -> onStoryError(callback, progressDialog, context, error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("story_text", storyText);
                params.put("name", name);
                params.put("partner_name", partnerName);
                params.put("contact_date", contactDate);
                params.put("islem", "setstory");
                try {
                    params.putAll(App.getDeviceParams(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getInstance().addRequest(stringRequest, "req_story");
    }

    public static boolean isValidEmail(String email) {
        String cleanedEmail = email.trim();
        // \w covers letters, digits and underscore, so a local part such as "first_last-2.x"
        // passes while one containing "+" does not.
        String regex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(cleanedEmail);
        return matcher.matches();
    }

    /**
     * Network failure, after Volley's one retry: shows the R.string.hataolustu toast and reports
     * false; the VolleyError itself is not inspected.
     */
    private static void onFcmError(Context context, BooleanListener callback, VolleyError error) {
        DialogHelper.showErrorToast(context, context.getResources().getString(R.string.hataolustu));
        if (callback != null) {
            callback.onValueChanged(false);
        }
    }

    /**
     * A missing "status" or "content" key throws JSONException, which reports false. Only status 1
     * stores the login, passing true, the token and AppPrefs.getLanguage2 to
     * AccountStore.saveLogin, before reporting true.
     */
    private static void onFcmResponse(Context context, String fcmId, BooleanListener callback, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("status");
            String content = jsonObject.getString("content");
            if (status == 1) {
                new AccountStore(context).saveLogin(true, fcmId, AppPrefs.getLanguage2(context));
                Logger.logError("EmailFonk", content);
                if (callback != null) {
                    callback.onValueChanged(true);
                }
            } else {
                Logger.logError("EmailFonk", content);
                if (callback != null) {
                    callback.onValueChanged(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onValueChanged(false);
            }
        }
    }

    /**
     * Receives the choice from the premium dialog built in parseDailyResponse. Only a label equal
     * to R.string.satinal, the green button, opens PreActNew; the R.string.tamam button falls
     * through without action.
     */
    private static void onPremiumButton(Context context, String selected, String selectedLabel, String selectedMode) {
        if (selected.equals(context.getResources().getString(R.string.satinal))) {
            Intent intent = new Intent(context, PreActNew.class);
            context.startActivity(intent);
        }
    }

    /**
     * "status", "content" and "ispremium" are read before the status check, so a reply missing any
     * of them skips everything up to the callbacks. The premium switch runs for any status. The
     * callbacks run after the try/catch, so they fire on success, on a non-1 status with empty
     * lists, and on a JSON error with whatever was added before the exception.
     */
    private static void parseDailyResponse(List<ActionItem> dailyNotifications, List<Object> dailyLoveNotes, List<CardItem> dailyReminder, Context context, ListCallback<ActionItem> actionCallback, TwoListCallback<CardItem, Object> listsCallback, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("status");
            String content = jsonObject.getString("content");
            // The switch below compares this string against "false", "null" and "true"; any other
            // value leaves the stored premium state unchanged.
            String ispremium = jsonObject.getString("ispremium");
            if (status == 1) {
                // All four arrays are fetched before any loop, so if one is missing, for example
                // "data_count", nothing is added to any list and the premium switch is skipped.
                JSONArray data_anim = jsonObject.getJSONArray("data_anim");
                JSONArray dataCountArrys = jsonObject.getJSONArray("data_count");
                JSONArray dataArrys = jsonObject.getJSONArray("data");
                JSONArray titleArrys = jsonObject.getJSONArray("titles");
                for (int i = 0; i < data_anim.length(); i++) {
                    JSONObject anim = data_anim.getJSONObject(i);
                    if (anim != null) {
                        String title = anim.getString("title");
                        String color = anim.getString("color");
                        String other = anim.getString("createdAt");
                        ActionItem anims = new ActionItem();
                        anims.setTitle(title);
                        anims.setColor(color);
                        anims.setCreatedAt(other);
                        dailyNotifications.add(anims);
                    }
                }
                // Each "data" element becomes one List<Detail> stored as a single element of
                // dailyLoveNotes. That list therefore mixes List<Detail> and TitleItem objects,
                // which is why it is typed List<Object>.
                for (int i = 0; i < dataArrys.length(); i++) {
                    JSONObject c = dataArrys.getJSONObject(i);
                    JSONArray dataArry = c.getJSONArray("data_list");
                    List<Detail> dailysList = new ArrayList<>();
                    for (int j = 0; j < dataArry.length(); j++) {
                        JSONObject d = dataArry.getJSONObject(j);
                        if (d != null) {
                            int id = d.getInt("id");
                            String title = d.getString("title");
                            String detail = d.getString("detail");
                            // JSON keys map onto Detail setters crosswise: color to url, image to
                            // caption, gravity to rating, view to category, url to author, part to
                            // description, deviceid to date, createdAt to thumbUrl and size to
                            // likes. parseFeedResponse uses the same pairs except size.
                            String url = d.getString("color");
                            String image = d.getString("image");
                            int rating = d.getInt("gravity");
                            String category = d.getString("view");
                            String createDate = d.getString("createdAt");
                            String author = d.getString("url");
                            String description = d.getString("part");
                            String dates = d.getString("deviceid");
                            int sizes = d.getInt("size");
                            Detail item = new Detail();
                            item.setPhotoId(id);
                            item.setName(title);
                            item.setFilePath(detail);
                            item.setUrl(url);
                            item.setCaption(image);
                            item.setRating(rating);
                            item.setCategory(category);
                            item.setAuthor(author);
                            item.setDescription(description);
                            item.setDate(dates);
                            item.setThumbUrl(createDate);
                            item.setLikes(sizes);
                            dailysList.add(item);
                        }
                    }
                    dailyLoveNotes.add(dailysList);
                }
                // Titles are inserted by "position" after all data lists are added, and each
                // insert shifts later elements. With lists [L0,L1,L2] and titles at 0 then 2, the
                // result is [T0,L0,L1,L2] and then [T0,L0,T2,L1,L2], so array order matters.
                for (int i = 0; i < titleArrys.length(); i++) {
                    JSONObject d = titleArrys.getJSONObject(i);
                    int id = d.getInt("id");
                    int count = d.getInt("position");
                    String title = d.getString("title");
                    String activity = d.getString("activity");
                    String more_text = d.getString("more_text");
                    String table_name = d.getString("table");
                    boolean more = d.getBoolean("ismore");
                    String backgroundUrl = d.getString("background_url");
                    TitleItem item = new TitleItem();
                    item.setId(id);
                    item.setTitle(title);
                    item.setPosition(count);
                    item.setShowMore(more);
                    item.setTargetClassName(activity);
                    item.setMoreText(more_text);
                    item.setTableName(table_name);
                    item.setImageUrl(backgroundUrl);
                    // A position below 0 or above the current size throws
                    // IndexOutOfBoundsException. It is caught here, so that title is dropped and
                    // the loop continues.
                    try {
                        dailyLoveNotes.add(count, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Each "data_count" entry becomes a CardItem of type 1; "count" is kept as a
                // string.
                for (int i = 0; i < dataCountArrys.length(); i++) {
                    JSONObject d = dataCountArrys.getJSONObject(i);
                    if (d != null) {
                        String title = d.getString("title");
                        String detail = d.getString("count");
                        String color = d.getString("color");
                        String image = d.getString("image");
                        String icon = d.getString("icon");
                        String date = d.getString("date");
                        CardItem love = new CardItem();
                        love.setType(1);
                        love.setTitle(title);
                        love.setCount(detail);
                        love.setIconUrl(icon);
                        love.setColor(color);
                        love.setImageUrl(image);
                        love.setDate(date);
                        dailyReminder.add(love);
                    }
                }
            }
            // Logged for every parsed reply, whatever the status.
            Logger.logError("EmailFonk", content + " - " + ispremium);
            // Bring the locally stored premium state in line with the server's answer
            switch (ispremium) {
                // Runs only when the device still thinks it is premium. It clears the stored
                // purchase with empty strings, shows a dialog with a red R.string.tamam button and
                // a green R.string.satinal button, then stops NotifiService. A device that is
                // already non-premium sees nothing.
                case "false":
                    if (AppPrefs.isPremium(context)) {
                        AppPrefs.getPurchaseManager(context).savePremium(false, "", "", "", "");
                        List<LabelHolder> labels3 = new ArrayList<>();
                        LabelHolder label1 = new LabelHolder();
                        label1.setLabel(context.getResources().getString(R.string.tamam));
                        // setCount here carries the button's background drawable id, not a number
                        // of items.
                        label1.setCount(R.drawable.button_bg_red);
                        labels3.add(label1);
                        LabelHolder label2 = new LabelHolder();
                        label2.setLabel(context.getResources().getString(R.string.satinal));
                        label2.setCount(R.drawable.button_bg_green);
                        labels3.add(label2);
                        // Button choices go to onPremiumButton, where only the R.string.satinal
                        // label opens PreActNew.
                        DialogHelper2.showCustomDialog(context, false, R.drawable.premium_white, R.drawable.button_oval_trans, false, false, "", "", context.getResources().getString(R.string.premiumversion), context.getResources().getString(R.string.lisanssure), labels3, (selOne, selLabel, selectedMode) ->
                                onPremiumButton(context, selOne, selLabel, selectedMode));
                        // Premium expired: turn the notification service off as well
                        try {
                            // Both steps share one try, so if setNotificationShown throws,
                            // stopService is not reached.
                            AppPrefs.setNotificationShown(context, false);
                            Intent notifiService = new Intent(context, NotifiService.class);
                            context.stopService(notifiService);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Same reset as the "false" case, but with no dialog, and NotifiService is left
                // running.
                case "null":
                    if (AppPrefs.isPremium(context)) {
                        AppPrefs.getPurchaseManager(context).savePremium(false, "", "", "", "");
                    }
                    break;
                case "true":
                    if (!AppPrefs.isPremium(context)) {
                        // premium_data must hold at least four entries in this order; with fewer,
                        // getString throws before savePremium, so nothing is stored and the app is
                        // not restarted.
                        JSONArray premium_data = jsonObject.getJSONArray("premium_data");
                        String token = premium_data.getString(0);
                        String packageName = premium_data.getString(1);
                        String productId = premium_data.getString(2);
                        String purchaseToken = premium_data.getString(3);
                        // The premium state is saved before M_A.exitApp and the Splash_Screen
                        // start, so it is already stored when the new screen starts.
                        AppPrefs.getPurchaseManager(context).savePremium(true, token, packageName, productId, purchaseToken);
                        M_A.exitApp();
                        context.startActivity(new Intent(context, Splash_Screen.class));
                        Toast.makeText(context, context.getResources().getString(R.string.pre_active), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logError("EmailFonk", "Hata : " + e.getMessage());
        }
        // Reached on every path through the try, including the JSONException path.
        if (actionCallback != null) {
            actionCallback.onResult(dailyNotifications);
        }
        if (listsCallback != null) {
            listsCallback.onResult(dailyReminder, dailyLoveNotes);
        }
    }

    /**
     * Network failure after Volley's one retry. The lists are still empty, so callers see the same
     * result as a reply with a non-1 status, and a single callback path covers both.
     */
    private static void onDailyError(Context context, ListCallback<ActionItem> actionCallback, List<ActionItem> dailyNotifications, TwoListCallback<CardItem, Object> listsCallback, List<CardItem> dailyReminder, List<Object> dailyLoveNotes, VolleyError error) {
        Logger.logError("EmailFonk", "Hata : " + context.getResources().getString(R.string.hataolustu));
        if (actionCallback != null) {
            actionCallback.onResult(dailyNotifications);
        }
        if (listsCallback != null) {
            listsCallback.onResult(dailyReminder, dailyLoveNotes);
        }
    }

    /**
     * "status", "content" and "next" are required; with status 1, "data" and "data_hor" are
     * required too. Data items are appended in order, then each slider section is inserted at
     * index 0, so sections come first in reverse order. For data_hor [A,B] and data [d0,d1] the
     * list becomes [B,A,d0,d1].
     */
    private static void parseFeedResponse(List<Object> listItems, boolean forceSmallFirst, PagedCallback callback, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("status");
            String content = jsonObject.getString("content");
            boolean isnext = jsonObject.getBoolean("next");
            if (status == 1) {
                JSONArray dataArrys = jsonObject.getJSONArray("data");
                JSONArray dataArraySliders = jsonObject.getJSONArray("data_hor");
                for (int i = 0; i < dataArrys.length(); i++) {
                    JSONObject d = dataArrys.getJSONObject(i);
                    if (d != null) {
                        int id = d.getInt("id");
                        String title = d.getString("title");
                        String detail = d.getString("detail");
                        String url = d.getString("color");
                        String image = d.getString("image");
                        int rating = d.getInt("gravity");
                        String category = d.getString("view");
                        String createDate = d.getString("createdAt");
                        String author = d.getString("url");
                        String description = d.getString("part");
                        String dates = d.getString("deviceid");
                        Detail item = new Detail();
                        item.setPhotoId(id);
                        item.setName(title);
                        item.setFilePath(detail);
                        item.setUrl(url);
                        item.setCaption(image);
                        item.setRating(rating);
                        item.setCategory(category);
                        item.setAuthor(author);
                        item.setDescription(description);
                        item.setDate(dates);
                        item.setThumbUrl(createDate);
                        // The view type is 1 for index 0 and every multiple of 3, otherwise 2:
                        // indexes 0 to 6 give 1,2,2,1,2,2,1. Indexes refer to the JSON array, not
                        // to listItems, which gains sections at the front later.
                        if (i == 0) {
                            item.setViews(1);
                        } else {
                            if (i % 3 == 0) {
                                item.setViews(1);
                            } else {
                                item.setViews(2);
                            }
                        }
                        // Only data items are counted; slider sections are not part of the count.
                        itemCount++;
                        listItems.add(item);
                    }
                }
                Logger.logError("GetStringrrr", "Premium : " + forceSmallFirst);
                for (int i = 0; i < dataArraySliders.length(); i++) {
                    JSONObject d = dataArraySliders.getJSONObject(i);
                    if (d != null) {
                        // Slider items get the same field mapping as data items but no setViews
                        // call, and they are only reachable through their DailySection.
                        List<Detail> items = new ArrayList<>();
                        String title = d.getString("title");
                        JSONArray dataArrs = d.getJSONArray("data_list");
                        for (int j = 0; j < dataArrs.length(); j++) {
                            JSONObject da = dataArrs.getJSONObject(j);
                            int id = da.getInt("id");
                            String titles = da.getString("title");
                            String detail = da.getString("detail");
                            String url = da.getString("color");
                            String image = da.getString("image");
                            int rating = da.getInt("gravity");
                            String category = da.getString("view");
                            String createDate = da.getString("createdAt");
                            String author = da.getString("url");
                            String description = da.getString("part");
                            String dates = da.getString("deviceid");
                            Detail detaila = new Detail();
                            detaila.setPhotoId(id);
                            detaila.setName(titles);
                            detaila.setFilePath(detail);
                            detaila.setUrl(url);
                            detaila.setCaption(image);
                            detaila.setRating(rating);
                            detaila.setCategory(category);
                            detaila.setAuthor(author);
                            detaila.setDescription(description);
                            detaila.setDate(dates);
                            detaila.setThumbUrl(createDate);
                            items.add(detaila);
                        }
                        DailySection lst = new DailySection();
                        lst.setTitle(title);
                        lst.setItems(items);
                        listItems.add(0, lst);
                    }
                }
                Logger.logError("EmailFonk", content + " - ");
                // The first argument of onPage is null in every call made from this class.
                if (callback != null) {
                    callback.onPage(null, listItems, isnext, itemCount);
                }
            } else {
                Logger.logError("EmailFonk", content + " - ");
                if (callback != null) {
                    callback.onPage(null, listItems, false, 0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logError("EmailFonk", "Hata 2222 : " + e.getMessage());
            // The list may already hold items parsed before the failure, but the reported count is
            // 0 while the static itemCount keeps its partial value. For example, if a "data_hor"
            // entry lacks "title" after five data items, the list holds five Details and 0 is
            // reported.
            if (callback != null) {
                callback.onPage(null, listItems, false, 0);
            }
        }
    }

    /**
     * Network failure: the list is still empty and paging stops with next false.
     */
    private static void onFeedError(Context context, PagedCallback callback, List<Object> listItems, VolleyError error) {
        Logger.logError("EmailFonk", "Hata : " + context.getResources().getString(R.string.hataolustu));
        if (callback != null) {
            callback.onPage(null, listItems, false, 0);
        }
    }

    /**
     * The server's content is shown either way; status 1 picks the success toast and any other
     * status the error toast. A parse failure appends the exception message to
     * R.string.hataolustu.
     */
    private static void onDeleteResponse(Context context, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("status");
            String content = jsonObject.getString("content");
            Logger.logError("EmailFonk", content);
            if (status == 1) {
                DialogHelper.showSuccessToast(context, content);
            } else {
                DialogHelper.showErrorToast(context, content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DialogHelper.showErrorToast(context, context.getResources().getString(R.string.hataolustu) + " - " + e.getMessage());
        }
    }

    /**
     * The VolleyError is not inspected; only the generic R.string.hataolustu toast appears.
     */
    private static void onDeleteError(Context context, VolleyError error) {
        DialogHelper.showErrorToast(context, context.getResources().getString(R.string.hataolustu));
    }

    /**
     * On status 1 the callback gets the server's content; on any other status or a JSON error it
     * gets "false" and an error toast appears.
     */
    private static void onStorySaved(StringCallback callback, Context context, ProgressDialog progressDialog, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("status");
            String content = jsonObject.getString("content");
            Logger.logError("EmailFonk", content);
            if (status == 1) {
                if (callback != null) {
                    callback.onValueSelected(content);
                }
            } else {
                if (callback != null) {
                    callback.onValueSelected("false");
                }
                DialogHelper.showErrorToast(context, content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logError("EmailFonk", "Hata : " + e.getMessage());
            DialogHelper.showErrorToast(context, context.getResources().getString(R.string.hataolustu) + e.getMessage());
            if (callback != null) {
                callback.onValueSelected("false");
            }
        }
        // The dismiss sits in its own try after parsing, so the dialog is closed on every parse
        // outcome, and an exception from dismiss is only logged.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Network failure: reports "false", closes the dialog and shows R.string.baglantidasorun,
     * whereas parse failures show R.string.hataolustu.
     */
    private static void onStoryError(StringCallback callback, ProgressDialog progressDialog, Context context, VolleyError error) {
        if (callback != null) {
            callback.onValueSelected("false");
        }
        progressDialog.dismiss();
        DialogHelper.showErrorToast(context, context.getResources().getString(R.string.baglantidasorun));
    }
}
