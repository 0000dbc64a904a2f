/*
 * Hosts the app's settings screen: the activity attaches one SettingsFragment under a fixed tag,
 * and the fragment builds its list from an XML resource. The fragment loads stored values from
 * AppPrefs.getPrefs, shows them as preference summaries, and wires each click or switch to a
 * private handler. Handlers write back to SharedPreferences, open other activities, subscribe or
 * unsubscribe the "news" messaging topic, or restart the app through M_A.exitApp and a splash
 * activity. Static fields hold the activity, the fragment's context and three switches, so static
 * handlers and the permission callback can reach them. onCreatePreferences must run before any
 * handler, because it sets appContext, preferences and dateFormat, which the handlers use.
 */
package seldavio.lovecounter.love_set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.dialog.ActionSheets;
import app.dialog.AppPrefs;
import app.dialog.DialogHelper;
import app.dialog.DialogHelper2;
import app.dialog.LabelHolder;
import app.dialog.Logger;
import app.dialog.PermissionHelper;
import app.dialog.StringCallback;

import app.session.AccountStore;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.LoveFragment;
import seldavio.lovecounter.love_h.M_A;
import seldavio.lovecounter.love_h.MeetAct;
import seldavio.lovecounter.love_h.PreActNew;
import seldavio.lovecounter.love_k.CustomPreference;
import seldavio.lovecounter.love_k.CustomPreferenceCategory;
import seldavio.lovecounter.love_k.CustomSwitchPreference;
import seldavio.lovecounter.love_sp.Splash_Screen;
import seldavio.lovecounter.love_sp.Splash_Setting;

/**
 * Settings activity. onCreate and SettingsFragment.onCreatePreferences fill its static fields, and
 * finishCurrent, onRequestPermissionsResult and the fragment's handlers read them.
 */
public class Set_A extends AppCompatActivity {
    /**
     * Tag used to look up an already attached settings fragment, so recreating the activity does
     * not add a second copy.
     */
    public static String PREF_FRAGMENT_TAG = "tag_pref";

    /**
     * Assigned in onCreatePreferences and stay null if the XML has no such key.
     * onRequestPermissionsResult and onActivityResult change their checked state from outside the
     * fragment.
     */
    @SuppressLint("StaticFieldLeak")
    static CustomSwitchPreference pinShowPref, notifyShowPref, dailyNotificationPref;
    /**
     * Points at the most recently created Set_A instance. finishCurrent casts it to finish the
     * screen, and the permission callback uses it for toasts.
     */
    @SuppressLint("StaticFieldLeak")
    static Context currentContext;


    /**
     * Finishes the settings activity from static code. If no instance was ever created,
     * currentContext is null, the cast-and-call throws NullPointerException, and the catch
     * terminates the process with System.exit(0).
     */
    public static void finishCurrent() {
        try {
            ((AppCompatActivity) currentContext).finish();
        } catch (NullPointerException e) {
            e.printStackTrace();
            System.exit(0);
        }
    }

    /**
     * Completion callback for the topic subscription made after permission is granted. The first
     * log line is written on every completion, and the second is added only when the task did not
     * succeed.
     */
    private static void logSubscribeResult(Task<Void> task) {
        Logger.logError("M_A", "Abone olundu");
        if (!task.isSuccessful())
            Logger.logError("M_A", "Abone olunmadı");
    }

    @Override
    public void onBackPressed() {
        // The ad call is wrapped so that any exception it throws is printed and swallowed, and
        // finish() below still runs.
        super.onBackPressed();
        try {
            M_A.showAdIfAllowed(getResources().getString(R.string.gecis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_app);

        // Stored before the fragment is created, because the fragment's static code and the
        // permission callback rely on this reference.
        currentContext = this;
        if (getWindow() != null)
            getWindow().setStatusBarColor(getResources().getColor(R.color.statusbar));
        // After a configuration change the fragment manager restores the fragment under
        // PREF_FRAGMENT_TAG. Adding another one here would stack two settings lists in the
        // container.
        FragmentManager fragmentManager = getSupportFragmentManager();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) fragmentManager.findFragmentByTag(PREF_FRAGMENT_TAG);
        if (fragment != null) {
            // The settings fragment is already attached
            return;
        }
        fragment = new SettingsFragment();
        fragmentManager.beginTransaction().add(R.id.container, fragment, PREF_FRAGMENT_TAG)
                .commit();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is handled. An empty grantResults array, as returned for a
        // cancelled request, is ignored, so neither switch changes.
        if (requestCode == 101 && grantResults.length > 0) {
            boolean result = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // Only the first grant result is checked. A denial shows a toast and turns both
            // notification switches off. A grant turns them on and subscribes to the "news" topic.
            if (!result) {
                DialogHelper.showErrorToast(currentContext, getResources().getString(R.string.bildirimizinred));
                // These calls assume onCreatePreferences found both switch keys, since the static
                // fields are dereferenced without a null check.
                dailyNotificationPref.setChecked(false);
                notifyShowPref.setChecked(false);
            } else {
                dailyNotificationPref.setChecked(true);
                notifyShowPref.setChecked(true);
                FirebaseMessaging.getInstance().subscribeToTopic("news")
                        .addOnCompleteListener(task -> logSubscribeResult(task));
            }
        }
    }

    /**
     * Preference fragment that binds every settings row. Values cached in its fields are shown as
     * summaries and updated in place when a handler saves a new value.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        /**
         * SharedPreferences from AppPrefs.getPrefs. Assigned in onCreatePreferences only when a
         * context is available.
         */
        SharedPreferences preferences;
        /**
         * Cached date strings in the dd-MM-yyyy form of dateFormat. They are empty when never set,
         * and each apply* method replaces one after a successful save.
         */
        String birthday;
        String partnerBirthday;
        String contactDate;
        /**
         * Shown as the contact-time summary. It is stored as "HH:mm" by onTimeSet and defaults to
         * "00:00".
         */
        String contactTimeString;
        /**
         * Stored pin. An empty value means the pin switch is shown unchecked.
         */
        String password;
        /**
         * Read once in onCreatePreferences to decide whether the premium category stays on screen.
         * onPremiumClick re-reads the flag at click time instead.
         */
        boolean isPremium;
        PreferenceScreen preferenceScreen;
        SimpleDateFormat dateFormat;
        /**
         * Context of the host activity, set in onCreatePreferences. The static handlers use it,
         * and restartApp, resetApp and onHeartFallChanged cast it to AppCompatActivity to finish
         * it.
         */
        @SuppressLint("StaticFieldLeak")
        static Context appContext;

        /**
         * Callback passed to the time picker. A null time does nothing. Any other value ends the
         * current session through M_A.exitApp, opens Splash_Screen and finishes the host activity,
         * so the app starts again from the splash screen.
         */
        private void restartApp(String timeString) {
            if (timeString != null) {
                M_A.exitApp();
                startActivity(new Intent(appContext, Splash_Screen.class));
                ((AppCompatActivity) appContext).finish();
            }
        }

        private boolean onContactTimeClicked(Preference preference) {
            // Returning true tells the preference framework that the click was handled.
            showTimePicker(this::restartApp);
            return true;
        }

        /**
         * Opens a time picker preset to the current hour and minute. It uses a 24-hour layout when
         * the device setting asks for one, and sends the picked time through onTimeSet to the
         * callback.
         */
        private void showTimePicker(StringCallback callback) {
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            TimePickerDialog timePickerDialog = new TimePickerDialog(
                    appContext, R.style.DateDialogTheme,
                    (view, hour1, minute1) -> onTimeSet(callback, view, hour1, minute1),
                    hour, minute, DateFormat.is24HourFormat(appContext)
            );
            timePickerDialog.show();
        }

                /**
                 * Zero-pads both parts and saves the time two ways. For example, 9 and 5 become
                 * "09" and "05": totalMinutes is 9*60+5 = 545, stored as 32,700,000 ms under
                 * "contact_time", and "09:05" is stored under "contact_time_string". The callback
                 * then receives "09:05:00".
                 */
                private void onTimeSet(StringCallback callback, TimePicker view, int hour, int minute) {
            String hh = String.valueOf(hour);
            String mm = String.valueOf(minute);
            if (hh.length() == 1)
                hh = "0" + hh;
            if (mm.length() == 1)
                mm = "0" + mm;
            // The string passed to the callback carries ":00" seconds, but the stored display
            // string keeps only hours and minutes.
            String time = hh + ":" + mm + ":00";
            try {
                // Time of day stored as milliseconds since midnight
                int totalMinutes = Integer.parseInt(hh) * 60 + Integer.parseInt(mm);
                long millis = TimeUnit.MINUTES.toMillis(totalMinutes);
                Logger.logError("M_AAAAAA", String.valueOf(millis));
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("contact_time", millis);
                editor.putString("contact_time_string", hh + ":" + mm);
                // apply() writes asynchronously, so restartApp can begin the restart before the
                // write reaches disk. The in-memory SharedPreferences already hold the new values.
                editor.apply();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onValueSelected(null);
            }
            if (callback != null)
                callback.onValueSelected(time);
        }

        /**
         * Passes both names and the cached contactDate as the extras "name", "partner_name" and
         * "contact". contactDate reflects any date saved earlier in this fragment by
         * applyContactDate.
         */
        private boolean openMeet(Preference preference) {
            Intent intent = new Intent(appContext, MeetAct.class);
            intent.putExtra("name", AppPrefs.getName(appContext));
            intent.putExtra("partner_name", AppPrefs.getPartnerName(appContext));
            intent.putExtra("contact", contactDate);
            startActivity(intent);
            return true;
        }

        /**
         * Checks premium status again at click time. Premium users get a success toast, and
         * everyone else is sent to PreActNew.
         */
        private boolean onPremiumClick(Preference preference) {
            if (AppPrefs.isPremium(appContext)) {
                DialogHelper.showSuccessToast(appContext, getResources().getString(R.string.preaktif));
            } else {
                startActivity(new Intent(appContext, PreActNew.class));
            }
            return true;
        }

        private boolean openBackground(Preference preference) {
            startActivity(new Intent(appContext, PS_A.class));
            return true;
        }

        /**
         * Ends the current session through M_A.exitApp, opens Splash_Setting and finishes the host
         * activity. Nothing in SharedPreferences is cleared here.
         */
        private boolean resetApp(Preference preference) {
            M_A.exitApp();
            startActivity(new Intent(appContext, Splash_Setting.class));
            ((AppCompatActivity) appContext).finish();
            return true;
        }

        /**
         * Static because it only needs appContext. ActionSheets.showFontPicker does the work.
         */
        private static boolean onFontClick(Preference preference) {
            ActionSheets.showFontPicker(appContext);
            return true;
        }

        /**
         * Copies the new switch value into the static LoveFragment.showSigns field. Returning true
         * accepts the change, so the switch keeps its new state.
         */
        private static boolean onSignatureChanged(Preference preference, Object newValue) {
            boolean state = (boolean) newValue;
            try {
                LoveFragment.showSigns = state;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Completion callbacks for the topic calls made by onDailyNotificationChanged. Each writes
         * its first log line on every completion and adds the second only when the task failed.
         */
        private static void logSubscribed(Task<Void> task) {
            Logger.logError("M_A", "Abone olundu");
            if (!task.isSuccessful())
                Logger.logError("M_A", "Abone olunmadı");
        }

       private static void logUnsubscribed(Task<Void> task) {
             Logger.logError("M_A", "Abonelik iptal edildi");
             if (!task.isSuccessful())
                 Logger.logError("M_A", "Abone iptal etme basarisiz");
        }

        /**
         * Turning the switch on subscribes to "news" only when
         * PermissionHelper.checkNotificationPermission returns true. The switch still turns on
         * either way, because true is returned. Turning it off unsubscribes on every call.
         */
        private static boolean onDailyNotificationChanged(Preference preference, Object newValue) {
            boolean state = (boolean) newValue;
            if (state) {
                if (PermissionHelper.checkNotificationPermission(appContext))
                    FirebaseMessaging.getInstance().subscribeToTopic("news")
                            .addOnCompleteListener(v -> logSubscribed(v));
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("news")
                    .addOnCompleteListener(v -> logUnsubscribed(v));
            }
            return true;
        }

        /**
         * Turning the switch on starts Pn_A with request code 77, and the pin is saved later in
         * onActivityResult. Turning it off stores an empty "password", which onCreatePreferences
         * later reads as the pin being off.
         */
        private boolean onPinChanged(Preference preference, Object newValue) {
            boolean state = (boolean) newValue;
            if (state) {
                Intent i = new Intent(appContext, Pn_A.class);
                startActivityForResult(i, 77);
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("password", "");
                editor.apply();
            }
            return true;
        }

        /**
         * Posted onto the snowfall view's own queue so the animation stops on the thread that owns
         * the view.
         */
        private static void stopHeartFall() {
            LoveFragment.snowfallView.stopAnimation();
        }

        /**
         * Turning the switch off stops the running animation when LoveFragment.snowfallView
         * exists, and nothing happens if it is null. Turning it on restarts the app through
         * Splash_Screen.
         */
        private boolean onHeartFallChanged(Preference preference, Object newValue) {
            boolean state = (boolean) newValue;
            if (!state) {
                if (LoveFragment.snowfallView != null)
                    LoveFragment.snowfallView.post(SettingsFragment::stopHeartFall);
            } else {
                M_A.exitApp();
                startActivity(new Intent(appContext, Splash_Screen.class));
                ((AppCompatActivity) appContext).finish();
            }
            return true;
        }

        /**
         * Both the chosen date and today are parsed with the same dd-MM-yyyy format, so today is
         * reduced to midnight. A date equal to today gives sel == cur and is saved, and a later
         * date shows an error toast. On success the value goes to "birthday", the cache and the
         * row summary. A ParseException is logged and nothing is saved.
         */
        private void applyBirthday(CustomPreference customPreference, String newValue) {
            String currentDate = dateFormat.format(new Date());
            try {
                long sel = Objects.requireNonNull(dateFormat.parse(newValue)).getTime();
                long cur = Objects.requireNonNull(dateFormat.parse(currentDate)).getTime();
                if (sel <= cur) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("birthday", newValue);
                    editor.apply();
                    birthday = newValue;
                    customPreference.setContent((String) customPreference.getTitle(), birthday, 0);
                } else {
                    DialogHelper.showErrorToast(appContext, getResources().getString(R.string.tanisma_ileri));
                }
            } catch (ParseException e) {
                e.printStackTrace();
                Logger.logError("Splah_Fr4 : ", e.getMessage());
            }
        }

                /**
                 * Stores the switch value under "show100", the same key the switch itself uses.
                 */
                private boolean onShow100Changed(Preference preference, Object newValue) {
            boolean state = (boolean) newValue;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("show100", state);
            editor.apply();
            return true;
        }

         /**
          * Stores the switch value under "showyil", the same key the switch itself uses.
          */
         private boolean onShowYilChanged(Preference preference, Object newValue) {
            boolean state = (boolean) newValue;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("showyil", state);
            editor.apply();
            return true;
        }

        private boolean openBackup(Preference preference) {
            startActivity(new Intent(appContext, Bac_A.class));
            return true;
        }

        private boolean openRateApp(Preference preference) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getString(R.string.preferencs))));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://play.google.com/store/apps/details?id=" + getString(R.string.preferencs))));
            }
            return true;
        }

        /**
         * Builds an email intent of type message/rfc822 with the address and subject from
         * resources and an empty body, then opens it through a chooser. If no activity can take
         * it, an error toast is shown.
         */
        private boolean sendFeedback(Preference preference) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.mailadress)});
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "");
            try {
                startActivity(Intent.createChooser(intent, getString(R.string.gonder)));
            } catch (ActivityNotFoundException ex) {
                DialogHelper.showErrorToast(appContext, getResources().getString(R.string.hicbireposta));
            }
            return true;
        }

        /**
         * Opens a chooser that shares the app's web store link as plain text, with the app name as
         * the subject.
         */
        private boolean shareApp(Preference preference) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT,
                    "http://play.google.com/store/apps/details?id=" + getResources().getString(R.string.preferencs));
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));

            return true;
        }

        /**
         * Opens the privacy policy page in a browser. When no activity handles the view intent, an
         * error toast is shown instead.
         */
        private boolean openPrivacyPolicy(Preference preference) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.app-vendor.example/lovecounter/privacy-policy.php")));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                DialogHelper.showErrorToast(appContext, "Not browser, Tarayıcı bulunamadı.");
            }
            return true;
        }

        /**
         * Dialog callback for the premium title. It acts only when the response equals the
         * R.string.kaydet text, which is the label showTitleDialog gives its green button. It
         * saves the data to AccountStore, refreshes the row summary and updates
         * LoveFragment.toolbarTitle.
         */
        private void saveTitle(AccountStore accountStore, CustomPreference titlePreference, String response, String data, String title) {
            if (response.equals(getResources().getString(R.string.kaydet))) {
                accountStore.setPremiumTitle(data);
                titlePreference.setContent((String) titlePreference.getTitle(),
                        data, 0);
                // The stored title and the summary are already updated here. If the toolbar view
                // is unavailable, the exception only produces an error toast.
                try {
                    LoveFragment.toolbarTitle.setText(data);
                } catch (Exception e) {
                    DialogHelper.showErrorToast(appContext, getResources().getString(R.string.hata));
                }
            }
        }

        /**
         * Builds two buttons, cancel first and save second, each with its background drawable set
         * through setCount. It opens a dialog prefilled with the current premium title and routes
         * the answer to saveTitle.
         */
        private boolean showTitleDialog(AccountStore accountStore, CustomPreference titlePreference, Preference preference) {
            List<LabelHolder> buttons = new ArrayList<>();
            LabelHolder negative = new LabelHolder();
            negative.setLabel(getResources().getString(R.string.vazgec));
            negative.setCount(R.drawable.button_bg_red);
            buttons.add(negative);
            LabelHolder positive = new LabelHolder();
            positive.setLabel(getResources().getString(R.string.kaydet));
            positive.setCount(R.drawable.button_bg_green);
            buttons.add(positive);
            DialogHelper2.showCustomDialog(appContext,
                    true,
                    R.drawable.info_icon,
                    R.drawable.button_oval_trans,
                    true,
                    false,
                    "",
                    accountStore.getPremiumTitle(),
                    getResources().getString(R.string.baslikyaz) + "(Max 100)",
                    "",
                    buttons,
                    (response, data, title) -> saveTitle(accountStore, titlePreference, response, data, title));
            return true;
        }

        /**
         * Opens a date picker preset to the cached birthday. The picked string goes to
         * applyBirthday, which validates it and saves it.
         */
        private boolean onBirthdayClick(CustomPreference customPreference, Preference preference) {
            DialogHelper.showDatePicker(appContext, dateFormat, birthday, value -> applyBirthday(customPreference, value));
            return true;
        }

        /**
         * Same validation as applyBirthday, which rejects dates after today. The result is stored
         * under "partner_birthday" and cached in partnerBirthday.
         */
        private void applyPartnerBirthday(CustomPreference customPreference, String newValue) {
            String currentDate = dateFormat.format(new Date());
            try {
                long sel = Objects.requireNonNull(dateFormat.parse(newValue)).getTime();
                long cur = Objects.requireNonNull(dateFormat.parse(currentDate)).getTime();
                if (sel <= cur) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("partner_birthday", newValue);
                    editor.apply();
                    partnerBirthday = newValue;
                    customPreference.setContent((String) customPreference.getTitle(), partnerBirthday, 0);
                } else {
                    DialogHelper.showErrorToast(appContext, getResources().getString(R.string.tanisma_ileri));
                }
            } catch (ParseException e) {
                e.printStackTrace();
                Logger.logError("Splah_Fr4 : ", e.getMessage());
            }
        }

        /**
         * Opens a date picker preset to the cached partner birthday and sends the picked value to
         * applyPartnerBirthday.
         */
        private boolean onPartnerBirthdayClick(CustomPreference customPreference, Preference preference) {
            DialogHelper.showDatePicker(appContext, dateFormat, partnerBirthday, value -> applyPartnerBirthday(customPreference, value));
            return true;
        }

        /**
         * Same validation as applyBirthday. The date is stored under "contact_date" and cached in
         * contactDate, which openMeet reads.
         */
        private void applyContactDate(CustomPreference customPreference, String newValue) {
            String currentDate = dateFormat.format(new Date());
            try {
                long sel = Objects.requireNonNull(dateFormat.parse(newValue)).getTime();
                long cur = Objects.requireNonNull(dateFormat.parse(currentDate)).getTime();
                if (sel <= cur) { // dates in the future are rejected
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("contact_date", newValue);
                    editor.apply();
                    contactDate = newValue;
                    customPreference.setContent((String) customPreference.getTitle(), contactDate, 0);
                } else {
                    DialogHelper.showErrorToast(appContext, getResources().getString(R.string.tanisma_ileri));
                }
            } catch (ParseException e) {
                e.printStackTrace();
                Logger.logError("Splah_Fr4 : ", e.getMessage());
            }
        }

        /**
         * Opens a date picker preset to the cached contact date and sends the picked value to
         * applyContactDate.
         */
        private boolean onContactDateClick(CustomPreference customPreference, Preference preference) {
            DialogHelper.showDatePicker(appContext, dateFormat, contactDate, value -> applyContactDate(customPreference, value));
            return true;
        }

        /**
         * Receives the result of the Pn_A screen started by onPinChanged. Only RESULT_OK with
         * request code 77 and a non-null Intent is handled, and any other result leaves the stored
         * password unchanged.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 77)
                {
                    if (data != null) {
                        String pin = data.getStringExtra("pin");
                        SharedPreferences prefs = AppPrefs.getPrefs(appContext);
                        // An empty "pin" extra unchecks the pin switch through the static field
                        // and clears the stored password. Any other value is stored under
                        // "password" as received.
                        if (pin != null && pin.equals(""))
                        { // an empty pin turns the pin lock off
                            pinShowPref.setChecked(false);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("password", "");
                            editor.apply();
                        } else
                        {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("password", pin);
                            editor.apply();
                        }
                    }
                }
            }
        }

        /**
         * Order matters here. The XML is inflated first so findPreference works. Then the context,
         * SharedPreferences and dateFormat are set up before any listener that uses them is
         * attached.
         */
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.settings, rootKey);

            appContext = getContext();
            if (appContext != null) {
                preferences = AppPrefs.getPrefs(appContext);
            }
            // Cached once per fragment creation and used only for the premium category block at
            // the end.
            isPremium = AppPrefs.isPremium(appContext);
            // Day-month-year with dashes in the default locale. The date pickers and all three
            // apply* methods share this one format.
            dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            birthday = preferences.getString("birthday", "");
            partnerBirthday = preferences.getString("partner_birthday", "");
            contactDate = preferences.getString("contact_date", "");
            contactTimeString = preferences.getString("contact_time_string", "00:00");
            password = preferences.getString("password", "");

            // Kept so the premium category can be removed for users who are not premium.
            preferenceScreen = (PreferenceScreen) findPreference("preferenceScreen");
            // Each category found is given style 10, and keys missing from the XML are skipped.
            CustomPreferenceCategory category_01 = (CustomPreferenceCategory) findPreference("category_01");
            if (category_01 != null)
                category_01.setStyle(10);
            CustomPreferenceCategory category_02 = (CustomPreferenceCategory) findPreference("category_02");
            if (category_02 != null)
                category_02.setStyle(10);
            CustomPreferenceCategory driveCategory = (CustomPreferenceCategory) findPreference("drivecategory");
            if (driveCategory != null)
                driveCategory.setStyle(10);
            CustomPreferenceCategory category_1 = (CustomPreferenceCategory) findPreference("category_1");
            if (category_1 != null)
                category_1.setStyle(10);
            CustomPreferenceCategory category_2 = (CustomPreferenceCategory) findPreference("category_2");
            if (category_2 != null)
                category_2.setStyle(10);
            CustomPreferenceCategory anacategory = (CustomPreferenceCategory) findPreference("anacategory");
            if (anacategory != null)
                anacategory.setStyle(10);
            CustomPreferenceCategory timelovecategory = (CustomPreferenceCategory) findPreference("timelovecategory");
            if (timelovecategory != null)
                timelovecategory.setStyle(10);
            CustomPreferenceCategory premiumcategory = (CustomPreferenceCategory) findPreference("premium_category");
            if (premiumcategory != null)
                premiumcategory.setStyle(10);
            CustomPreferenceCategory category_032 = (CustomPreferenceCategory) findPreference("category_032");
            if (category_032 != null)
                category_032.setStyle(10);
            CustomPreferenceCategory appcategory = (CustomPreferenceCategory) findPreference("appcategory");
            if (appcategory != null)
                appcategory.setStyle(10);
            CustomPreferenceCategory category_033 = (CustomPreferenceCategory) findPreference("category_033");
            if (category_033 != null)
                category_033.setStyle(10);


            // Action rows get an empty summary and a click handler. Value rows show the cached
            // date or time as their summary.
            CustomPreference tanışmaHikaye = (CustomPreference) findPreference("tanismahikaye");
            if (tanışmaHikaye != null) {
                tanışmaHikaye.setContent((String) tanışmaHikaye.getTitle(),
                        "", 0);

                tanışmaHikaye.setOnPreferenceClickListener(preference -> openMeet(preference));

            }
            CustomPreference premiumPref = (CustomPreference) findPreference("premiumagec");
            if (premiumPref != null) {
                premiumPref.setContent((String) premiumPref.getTitle(),
                        "", 0);
                premiumPref.setOnPreferenceClickListener(preference -> onPremiumClick(preference));
            }
            CustomPreference dogumPref = (CustomPreference) findPreference("dogumtarihiniz");
            if (dogumPref != null) {
                dogumPref.setContent((String) dogumPref.getTitle(),
                        birthday, 0);
                dogumPref.setOnPreferenceClickListener(preference -> onBirthdayClick(dogumPref, preference));
            }
            CustomPreference partnerDogumPref = (CustomPreference) findPreference("partnerdogumtarihi");
            if (partnerDogumPref != null) {
                partnerDogumPref.setContent((String) partnerDogumPref.getTitle(),
                        partnerBirthday, 0);
                partnerDogumPref.setOnPreferenceClickListener(preference -> onPartnerBirthdayClick(partnerDogumPref, preference));
            }
            CustomPreference tarihPref = (CustomPreference) findPreference("tanismatarihiniz");
            if (tarihPref != null) {
                tarihPref.setContent((String) tarihPref.getTitle(),
                        contactDate, 0);
                tarihPref.setOnPreferenceClickListener(preference -> onContactDateClick(tarihPref, preference));
            }
            CustomPreference saatPref = (CustomPreference) findPreference("tanismasaatiniz");
            if (saatPref != null) {
                saatPref.setContent((String) saatPref.getTitle(),
                        contactTimeString, 0);
                saatPref.setOnPreferenceClickListener(preference -> onContactTimeClicked(preference));
            }
            CustomPreference arkaplanresmi = (CustomPreference) findPreference("arkaplanresmi");
            if (arkaplanresmi != null) {
                arkaplanresmi.setContent((String) arkaplanresmi.getTitle(),
                        "", 0);
                arkaplanresmi.setOnPreferenceClickListener(preference -> openBackground(preference));
            }
            CustomPreference tekrarkur = (CustomPreference) findPreference("tekrarkur");
            if (tekrarkur != null) {
                tekrarkur.setContent((String) tekrarkur.getTitle(),
                        "", 0);
                tekrarkur.setOnPreferenceClickListener(preference -> resetApp(preference));
            }
            CustomPreference yazifont = (CustomPreference) findPreference("yazifont");
            if (yazifont != null) {
                yazifont.setContent((String) yazifont.getTitle(),
                        "", 0);
                yazifont.setOnPreferenceClickListener(preference -> onFontClick(preference));
            }
            // This switch only gets style 0 and no change listener. onRequestPermissionsResult
            // sets its checked state.
            notifyShowPref = (CustomSwitchPreference) findPreference("notifishow");
            if (notifyShowPref != null)
                notifyShowPref.setStyle(0);
            CustomSwitchPreference signShow = (CustomSwitchPreference) findPreference("signshow");
            if (signShow != null) {
                signShow.setStyle(10);
                signShow.setOnPreferenceChangeListener((preference, newValue) -> onSignatureChanged(preference, newValue));
            }

            CustomSwitchPreference showStory = (CustomSwitchPreference) findPreference("showstory");
            if (showStory != null) {
                showStory.setStyle(10);
                showStory.setSummary(getResources().getString(R.string.isshowstory));
            }
            dailyNotificationPref = (CustomSwitchPreference) findPreference("dailynotification");
            if (dailyNotificationPref != null) {
                dailyNotificationPref.setStyle(10);
                dailyNotificationPref.setOnPreferenceChangeListener((preference, newValue) -> onDailyNotificationChanged(preference, newValue));
            }
            pinShowPref = (CustomSwitchPreference) findPreference("pinshow");
            if (pinShowPref != null) {
                pinShowPref.setStyle(10);
                // Checked exactly when a non-empty password is stored.
                pinShowPref.setChecked(!password.isEmpty());
                pinShowPref.setOnPreferenceChangeListener((preference, newValue) -> onPinChanged(preference, newValue));
            }
            CustomSwitchPreference heartFallPref = (CustomSwitchPreference) findPreference("heartfall");
            if (heartFallPref != null) {
                heartFallPref.setStyle(10);
                heartFallPref.setOnPreferenceChangeListener((preference, newValue) -> onHeartFallChanged(preference, newValue));
            }
            CustomSwitchPreference show100Pref = (CustomSwitchPreference) findPreference("show100");
            if (show100Pref != null) {
                show100Pref.setStyle(10);
                show100Pref.setOnPreferenceChangeListener((preference, newValue) -> onShow100Changed(preference, newValue));
            }
            CustomSwitchPreference showYilPref = (CustomSwitchPreference) findPreference("showyil");
            if (showYilPref != null) {
                showYilPref.setStyle(10);
                showYilPref.setOnPreferenceChangeListener((preference, newValue) -> onShowYilChanged(preference, newValue));
            }
            CustomPreference yedekle = (CustomPreference) findPreference("yedekle");
            if (yedekle != null) {
                yedekle.setContent((String) yedekle.getTitle(), "", 0);
                yedekle.setOnPreferenceClickListener(preference -> openBackup(preference));
            }
            CustomPreference rateitPref = (CustomPreference) findPreference("rateit");
            if (rateitPref != null) {
                rateitPref.setContent((String) rateitPref.getTitle(), "", 0);
                rateitPref.setOnPreferenceClickListener(preference -> openRateApp(preference));
            }
            CustomPreference feedbackPref = (CustomPreference) findPreference("feedback");
            if (feedbackPref != null) {
                feedbackPref.setContent((String) feedbackPref.getTitle(), "", 0);
                feedbackPref.setOnPreferenceClickListener(preference -> sendFeedback(preference));
            }
            CustomPreference appShare = (CustomPreference) findPreference("appshare");
            if (appShare != null) {
                appShare.setContent((String) appShare.getTitle(), "", 0);
                appShare.setOnPreferenceClickListener(preference -> shareApp(preference));
            }
            CustomPreference gizlilik = (CustomPreference) findPreference("gizlilik");
            if (gizlilik != null) {
                gizlilik.setContent((String) gizlilik.getTitle(), "", 0);
                gizlilik.setOnPreferenceClickListener(preference -> openPrivacyPolicy(preference));
            }
            // Uses font and bold markup to show the row title and the version string, with the app
            // icon.
            CustomPreference informationPref = (CustomPreference) findPreference("mesage");
            if (informationPref != null)
                informationPref.setContent("<font><b>" + informationPref.getTitle() + " &#8226; " + getResources().getString(R.string.version_app) + "</b></font>",
                        "", R.drawable.love_counter_icon);
            CustomPreferenceCategory premiumCategory = (CustomPreferenceCategory) findPreference("premium_category");
            if (premiumCategory != null)
                premiumCategory.setStyle(10);

            // For premium users the license, finish and title rows are filled from AccountStore,
            // and only the title row is clickable. Otherwise the whole premium category is removed
            // from the screen found under "preferenceScreen".
            if (isPremium) {
                AccountStore accountStore = AppPrefs.getPurchaseManager(appContext);
                CustomPreference lisans = (CustomPreference) findPreference("lisans");
                if (lisans != null) {
                    lisans.setContent((String) lisans.getTitle(),
                            accountStore.getPremiumLicense(), 0);
                }
                CustomPreference finish = (CustomPreference) findPreference("prefinish");
                if (finish != null) {
                    finish.setContent((String) finish.getTitle(),
                            accountStore.getPremiumFinish(), 0);
                }
                CustomPreference titlePref = (CustomPreference) findPreference("pre_title");
                if (titlePref != null) {
                    titlePref.setContent((String) titlePref.getTitle(),
                            accountStore.getPremiumTitle(), 0);
                    titlePref.setOnPreferenceClickListener(preference -> showTitleDialog(accountStore, titlePref, preference));
                }

            } else {
                if (premiumCategory != null)
                    preferenceScreen.removePreference(premiumCategory);
            }
        }
    }
}
