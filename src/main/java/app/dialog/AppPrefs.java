/*
 * Static helpers around one SharedPreferences file named by the preferencs string resource, plus
 * device, network, locale, theme and purchase lookups. Most getters read one key with a fixed
 * default, and most setters write one key with apply, which saves in the background. Counters read
 * the current value and write it plus one. Purchase and login state come from a new AccountStore
 * on each call, and device and game details from a new EmailSender. getBackupData and
 * restoreSettings move a fixed list of string keys through a JSON text.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import model.EmailSender;
import app.session.AccountStore;
import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.PreActNew;
import seldavio.lovecounter.love_re.OnAlaReminder;

public class AppPrefs {
    /**
     * Starts true, so isNetworkAvailable shows its error toast; when set false elsewhere, the next
     * offline check skips the toast once and turns it back to true.
     */
    public static boolean connectionErrorShown = true;

    public static boolean isTimeLoveOnLoad(Context context) {
        return getPrefs(context).getBoolean("time_love_on_load", false);
    }

    public static boolean isShow100(Context context) {
        return getPrefs(context).getBoolean("show100", true);
    }

    public static boolean isShowYil(Context context) {
        return getPrefs(context).getBoolean("showyil", true);
    }

    public static boolean isTimeLoveTooltipAdd(Context context) {
        // setTimeLoveTooltipAdd writes this same key, so the value is true once that has run.
        return getPrefs(context).getBoolean("time_loce_tooltip_add", false);
    }

    public static boolean isTimeLoveTooltip(Context context) {
        return getPrefs(context).getBoolean("time_loce_tooltip", false);
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getPartnerProfilePicName(Context context) {
        return getPrefs(context).getString("partner_profile_pic_name", "partner_profile_pic");
    }
    public static String getProfilePicName(Context context) {
        return getPrefs(context).getString("profile_pic_name", "profile_pic");
    }


    /**
     * One counter per ad name under key str + "_aclk"; for example, "adw" uses "adw_aclk". It
     * reads 0 before the first click.
     */
    public static int getAdClickCount(Context context, String str) {
        return getPrefs(context).getInt(str + "_aclk", 0);
    }

    public static boolean isPremium(Context context) {
        return getPurchaseManager(context).isPremium();
    }
    /**
     * True until setVersion27 writes version2.7 as true.
     */
    public static boolean isOldVersion(Context context) {
        return !getPrefs(context).getBoolean("version2.7", false);
    }
    public static boolean hasPlayedGame(Context context) {
        return getPrefs(context).getBoolean("game_tntm", false);
    }

    /**
     * Returns true when connected. When offline, it shows the error toast if connectionErrorShown
     * is true; otherwise it skips the toast this once and sets the flag back to true. It returns
     * false in both cases.
     */
    public static boolean isNetworkAvailable(final Context context) {
        if (new NetworkChecker(context).isConnected()) {
            return true;
        }
        if (connectionErrorShown) {
            DialogHelper.showErrorToast(context, context.getResources().getString(R.string.baglantidasorun));
        } else {
            connectionErrorShown = true;
        }
        return false;
    }

    public static boolean isNotificationShown(Context context) {
        return getPrefs(context).getBoolean("notifi_show_pref", false);
    }

    /**
     * The key is today's date in yyyy-MM-dd form, so each new day reads false until that day's key
     * is written, for example through setBoolean.
     */
    public static boolean isShownToday(Context activity) {
        return getPrefs(activity).getBoolean(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), false);
    }

    /**
     * Opens the subscription screen only when the cookie toast callback passes true.
     */
    private static void openPreActivity(final Context context, boolean openSubscriptionActivity) {
        if (openSubscriptionActivity) {
            context.startActivity(new Intent(context, PreActNew.class));
        }
    }

    public static void setGameTntm(Context context) {
        Editor edit = getPrefs(context).edit();
        edit.putBoolean("game_tntm", true);
        edit.apply();
    }

    public static void setNotificationShown(Context context, boolean z) {
        Editor edit = getPrefs(context).edit();
        edit.putBoolean("notifi_show_pref", z);
        edit.apply();
    }

    public static void setBoolean(Context activity, String str, boolean z) {
        Editor edit = getPrefs(activity).edit();
        edit.putBoolean(str, z);
        edit.apply();
    }

    public static void setNotiSetTime(Context activity, String str) {
        Editor edit = getPrefs(activity).edit();
        edit.putString("noti_set_time", str);
        edit.apply();
    }

    /**
     * Stores str as old_deviceid only when it differs from the current Android ID; it is logged in
     * either case.
     */
    public static void setDeviceId(Context context, String str) {
        if (!getAndroidId(context).equals(str)) {
            Editor edit = getPrefs(context).edit();
            edit.putString("old_deviceid", str);
            edit.apply();
        }
        Logger.logError("Bac_A", str);
    }

    public static void setAppRated(Context context) {
        Editor edit = getPrefs(context).edit();
        edit.putBoolean("app_rate256", true);
        edit.apply();
    }

    /**
     * Adds one to app_backup_count, which starts from 0.
     */
    public static void incrementBackupCount(Context activity) {
        Editor edit = getPrefs(activity).edit();
        edit.putInt("app_backup_count", getBackupCount(activity) + 1);
        edit.apply();
    }

    public static void incrementNotifiCount(Context context) {
        Editor edit = getPrefs(context).edit();
        edit.putInt("app_notifi_count", getNotifiCount(context) + 1);
        edit.apply();
    }

    public static void incrementRateCount(Context activity) {
        Editor edit = getPrefs(activity).edit();
        edit.putInt("app_rate_count", getRateCount(activity) + 1);
        edit.apply();
    }

    public static void setSignCredit(Context activity, int i) {
        Editor edit = getPrefs(activity).edit();
        edit.putInt("sign_credit", i);
        edit.apply();
    }

    public static void setTimeLoveOnLoad(Context activity, boolean z) {
        Editor edit = getPrefs(activity).edit();
        edit.putBoolean("time_love_on_load", z);
        edit.apply();
    }

    /**
     * Reads the same file as getPrefs; the default is an asset path that createTypeface loads.
     */
    public static String getFontPath(Context context) {
        return context.getSharedPreferences(context.getString(R.string.preferencs), 0).getString("font", "font/Roboto-Regular.ttf");
    }

    public static void setTimeLoveTooltipAdd(Context context) {
        Editor edit = getPrefs(context).edit();
        edit.putBoolean("time_loce_tooltip_add", true);
        edit.apply();
    }

    /**
     * Parses str as an int and groups its digits with the default locale's separator; for example,
     * "1234567" gives "1,234,567" in an English locale. Text that does not parse as an int,
     * including values past Integer.MAX_VALUE, is returned unchanged.
     */
    public static String formatNumber(String str) {
        try {
            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
            decimalFormat.applyPattern("#,##0");
            return decimalFormat.format(Integer.parseInt(str));
        } catch (Exception unused) {
            return str;
        }
    }

    public static void setTimeLoveTooltip(Context context) {
        Editor edit = getPrefs(context).edit();
        edit.putBoolean("time_loce_tooltip", true);
        edit.apply();
    }

    public static void openGameActivity(Context context) {
        Intent intent = new Intent(context, PreActNew.class);
        intent.putExtra("activity", "game");
        context.startActivity(intent);
    }

    /**
     * Appends the current epoch milliseconds, so every reset produces a new name that differs from
     * the last one.
     */
    public static void resetPartnerProfilePicName(Context activity){
        Editor edit = getPrefs(activity).edit();
        edit.putString("partner_profile_pic_name", "partner_profile_pic" + "_" + new Date().getTime());
        edit.apply();
        Logger.logError("GetString", "partner_profile_pic_name : " + AppPrefs.getPartnerProfilePicName(activity));
    }

    /**
     * Uses the same key as getAdClickCount and adds one to it.
     */
    public static void incrementAdClick(Context context, String str) {
        int adClickCount = getAdClickCount(context, str);
        getPrefs(context).edit().putInt(str + "_aclk", adClickCount + 1).apply();
    }

    public static void resetProfilePicName(Context activity) {
        Editor edit = getPrefs(activity).edit();
        edit.putString("profile_pic_name", "profile_pic" + "_" + new Date().getTime());
        edit.apply();
        Logger.logError("GetString", "profile_pic_name : " + AppPrefs.getProfilePicName(activity));
    }

    public static String getDeviceModel(Context activity) {
        return  new EmailSender(activity).getModel().trim();
    }

    public static void setVersion27(Context context) {
        Editor edit = getPrefs(context).edit();
        edit.putBoolean("version2.7", true);
        edit.apply();
    }

    public static String getDeviceBrand(Context activity) {
        return new EmailSender(activity).getBrand();
    }
    /**
     * HTML text whose end year comes from the yil preference, defaulting to 2024, followed by the
     * rights text resource.
     */
    public static String getCopyrightText(final Context activity) {
        return "<b><font>Acme Studio<br>Copyright &#169; 2018 - " + getPrefs(activity).getString("yil", "2024") + " " + activity.getResources().getString(R.string.tumhaklariskl) + "</font></b>";
    }
    @SuppressLint("HardwareIds")
    public static String getContactDate(Context context) {
        return getPrefs(context).getString("contact_date", "");
    }
    /**
     * For a non-premium user, pretklf counts calls and the cookie toast shows when the count is a
     * multiple of 5. Counts 0, 5 and 10 show it and report true; 1 to 4 report false. A premium
     * user always gets false and the count is left alone.
     */
    public static void showRemoveAdsPrompt(final Context context, final BooleanListener booleanListener) {
        if (!isPremium(context)) {
            int i = getPrefs(context).getInt("pretklf", 0);
            if (i % 5 != 0) {
                if (booleanListener != null) {
                    booleanListener.onValueChanged(false);
                }
            } else {
                // The toast callback's boolean is passed on, and openPreActivity opens the
                // subscription screen only when it is true.
                DialogHelper.showCookieToast(context, context.getResources().getString(R.string.reklami_kaldir_pretklf), R.color.md_deep_purple_500, "pretklf", 3000, context.getResources().getString(R.string.vazgec), show -> openPreActivity(context, show));
                if (booleanListener != null) {
                    booleanListener.onValueChanged(true);
                }
            }
            // Runs after either branch, so the count advances on every non-premium call whether or
            // not the toast showed.
            getPrefs(context).edit().putInt("pretklf", i + 1).apply();
            return;
        }
        if (booleanListener != null) {
            booleanListener.onValueChanged(false);
        }
    }

    /**
     * API 24 and later read the first entry of the locale list; older releases read the single
     * locale field.
     */
    private static Locale getLocale(Context context) {
        int i = Build.VERSION.SDK_INT;
        Configuration config = context.getResources().getConfiguration();
        if (i >= 24) {
            return config.getLocales().get(0);
        }
        return config.locale;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    public static String getPurchaseState(Context context) {
        return getPurchaseManager(context).getFcmId();
    }

    /**
     * Loads the font asset named by getFontPath; createFromAsset throws if that asset path does
     * not exist.
     */
    public static Typeface createTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), getFontPath(context));

    }

    @SuppressLint("HardwareIds")
    public static String getGender(Context context) {
        return getPrefs(context).getString("gender", "");
    }

    public static String getLanguage2(Context context) {
        String lng=
                getLocale(context).getLanguage();
        return lng;
    }

    public static String getPurchaseId(Context context) {
        return getPurchaseManager(context).getPremiumLicense();
    }

    @SuppressLint("HardwareIds")
    public static String getName(Context context) {
        return getPrefs(context).getString("name", "");
    }

    public static String getNotiSetTime(Context context) {
        return getPrefs(context).getString("noti_set_time", "");
    }

    public static String getOldDeviceId(Context activity) {
        return getPrefs(activity).getString("old_deviceid", "");
    }

    @SuppressLint("HardwareIds")
    public static String getPartnerName(Context context) {
        return getPrefs(context).getString("partner_name", "");
    }

    /**
     * Mode 0 is MODE_PRIVATE; the name comes from a string resource, so every helper here works on
     * the same file.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.preferencs), 0);
    }

    public static String getDeviceIdentifier(Context activity) {
        return new EmailSender(activity).getDeviceId();
    }

    public static boolean isAppRated(Context context) {
        return getPrefs(context).getBoolean("app_rate256", false);
    }

    /**
     * Builds a new AccountStore on each call, so isPremium, isLoggedIn and the purchase getters
     * read its state afresh.
     */
    public static AccountStore getPurchaseManager(Context context) {
        return new AccountStore(context);
    }

    public static int getBackupCount(Context activity) {
        return getPrefs(activity).getInt("app_backup_count", 0);
    }

    public static int getNotifiCount(Context activity) {
        return getPrefs(activity).getInt("app_notifi_count", 0);
    }

    public static int getRateCount(Context activity) {
        return getPrefs(activity).getInt("app_rate_count", 0);
    }


    /**
     * The string settings that the backup text carries: the couple's names, dates and look. The
     * premium keys are not among them, so a restore never grants premium.
     */
    private static final String[] BACKUP_KEYS = {"gender", "name", "birthday", "partner_name", "partner_birthday",
            "contact_date", "contact_time_string", "top_title", "bottom_title", "title_text1", "image_shape",
            "image_partner_shape", "heart_animation_icon", "font"};

    /**
     * Copies only keys that exist in the preferences, so unset settings stay absent from the text
     * rather than becoming empty strings. Each value is read with getString, which throws
     * ClassCastException if the key holds another type.
     */
    public static String getBackupData(Context context) {
        SharedPreferences prefs = getPrefs(context);
        JSONObject data = new JSONObject();
        try {
            for (String key : BACKUP_KEYS) {
                if (prefs.contains(key)) {
                    data.put(key, prefs.getString(key, ""));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * Writes back the settings of a getBackupData text. Keys outside BACKUP_KEYS are ignored.
     */
    public static void restoreSettings(Context context, String data) {
        try {
            JSONObject json = new JSONObject(data);
            Editor edit = getPrefs(context).edit();
            // Each listed key found in the text is written as a string, and getString converts
            // non-string JSON values to text. Keys missing from the text keep their current
            // values.
            for (String key : BACKUP_KEYS) {
                if (json.has(key)) {
                    edit.putString(key, json.getString(key));
                }
            }
            // A JSONException in parsing or in the loop skips apply, so a text that is not valid
            // JSON changes nothing.
            edit.apply();
        } catch (JSONException e) {
            Logger.logError("AppPrefs", "restoreSettings : " + e.getMessage());
        }
    }

    public static boolean isLoggedIn(Context context) {
        return getPurchaseManager(context).isLoggedIn();
    }

    /**
     * True when the daily evening alarm (row id 554789) is booked with the alarm manager.
     */
    public static boolean isAlarmSet(Context context) {
        Intent intent = new Intent(context, OnAlaReminder.class);
        // FLAG_NO_CREATE makes getBroadcast return null instead of creating the PendingIntent, so
        // this call only checks and books nothing.
        return PendingIntent.getBroadcast(context, 554789, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
    }

    public static boolean isDarkTheme(Context context) {
        // Only the night bits of uiMode are compared, so an undefined night mode counts as not
        // dark.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Gives the window a black background behind full-screen content.
     */
    public static void applyTheme(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    public static int getAccentColor(Context context) {
        return ContextCompat.getColor(context, R.color.colorAccent);
    }

    public static int getAvatarColumns(Context context) {
        return ScreenUtil.getColumnCount(context);
    }

    /**
     * Checks the connection without the error toast of isNetworkAvailable.
     */
    public static boolean isOnlineEnabled(Context context) {
        return new NetworkChecker(context).isConnected();
    }

    /**
     * The timeline import dialog needs the server, so it is shown only while online.
     */
    public static boolean shouldShowLoadingDialog(Context context) {
        return isOnlineEnabled(context);
    }

    /**
     * Reports delayed = true when the rewarded ad ("adw") was clicked since the last check, so the
     * caller waits for the user to come back before reloading.
     */
    public static void checkUserStatus(Context context, BooleanListener listener) {
        // Stores the current click count as adw_checked on every call, so a second call with no
        // new click reports false. For example, 3 clicks against a stored 2 reports true and
        // stores 3.
        int clicks = getAdClickCount(context, "adw");
        boolean delayed = clicks > getPrefs(context).getInt("adw_checked", 0);
        getPrefs(context).edit().putInt("adw_checked", clicks).apply();
        if (listener != null) {
            listener.onValueChanged(delayed);
        }
    }

    /**
     * Defaults to true until markFirstLaunchDone writes false.
     */
    public static boolean isFirstLaunch(Context context) {
        return getPrefs(context).getBoolean("first_launch", true);
    }

    public static void markFirstLaunchDone(Context context) {
        Editor edit = getPrefs(context).edit();
        edit.putBoolean("first_launch", false);
        edit.apply();
    }

    /**
     * The game tour flag; Q_F reads the same "sequence_game_first" key.
     */
    public static boolean isTutorialShown(Context context) {
        return getPrefs(context).getBoolean("sequence_game_first", false);
    }

    public static void markSequenceShown(Context context) {
        Editor edit = getPrefs(context).edit();
        edit.putBoolean("sequence_game_first", true);
        edit.apply();
    }

    /**
     * The game e-mail, stored by EmailSender.send.
     */
    public static String getEmail(Context context) {
        return getPrefs(context).getString("game_email", "");
    }

    /**
     * The last game e-mail, shown as the hint of the e-mail dialog; empty when none was sent.
     */
    public static String getEmailHint(Context context) {
        return getEmail(context);
    }

    /**
     * The game profile picture URL.
     */
    public static String getProfile(Context context) {
        return new EmailSender(context).getAvatarUrl();
    }

    /**
     * This month's name and points of the game, as HTML.
     */
    public static String getInfoHtml(Context context) {
        // The display name in bold, then the month points grouped by formatNumber; for example,
        // 12500 becomes 12,500 in an English locale.
        EmailSender emailSender = new EmailSender(context);
        return "<b>" + emailSender.getDisplayName() + "</b> : " + formatNumber(String.valueOf(emailSender.getMonthPoint()));
    }

}
