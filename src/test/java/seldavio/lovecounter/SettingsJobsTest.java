/*
 * Exercises the settings screen and the screens it leads to (date and time pickers, font sheet,
 * toggles, pin lock, persistent notification, backup and restore) through Robolectric on the real
 * preferences and database. home() writes a finished first-run profile, settings() reaches Set_A
 * by clicking the home menu and replaying the started intent, and the row helpers force a
 * RecyclerView layout so preference rows exist before they are clicked. Time moves only through
 * run(), which advances the clock in 16 ms frames and drains the main looper; await() adds real
 * sleeps so background work such as zipping can finish.
 */
package seldavio.lovecounter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import app.dialog.AppPrefs;
import app.dialog.StoragePaths;
import app.love.db.LoveDatabase;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTypeface;
import seldavio.lovecounter.love_h.LoveFragment;
import seldavio.lovecounter.love_h.M_A;
import seldavio.lovecounter.love_h.PreActNew;
import seldavio.lovecounter.love_re.OnAlaReminder;
import seldavio.lovecounter.love_set.Bac_A;
import seldavio.lovecounter.love_set.NotifiService;
import seldavio.lovecounter.love_set.Pn_A;
import seldavio.lovecounter.love_set.Set_A;
import seldavio.lovecounter.love_sp.Splash_Screen;
import seldavio.lovecounter.love_sp.Splash_Setting;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * The app's own preference file, named by R.string.preferencs, not the default preferences
     * that the toggles write.
     */
    SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.preferencs), Context.MODE_PRIVATE);
    }

    /**
     * Whole 16 ms frames only: run(500) advances 31 frames (496 ms), and anything under 16 ms
     * advances nothing.
     */
    static void run(int ms) {
        for (int i = 0; i < ms / 16; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Three frames, 48 ms.
     */
    static void idle() {
        run(48);
    }

    /**
     * Each round gives 16 ms of virtual time plus 10 ms of real time for worker threads, for at
     * most 1000 rounds, and then fails if the condition still does not hold.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            run(16);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The home screen after the first-run setup; its menu button opens the settings. */
    M_A home() {
        // Setting isLoggedIn along with Welcome and version242 lets M_A open straight to the home
        // screen.
        prefs().edit().putBoolean("Welcome", true).putString("gender", "man").putString("avatar_name", "male_1")
                .putString("partner_avatar_name", "female_1").putString("name", "Ali").putString("birthday", "10-08-1990")
                .putString("partner_name", "Ayse").putString("partner_birthday", "05-03-1992")
                .putString("contact_date", "01-01-2020").putBoolean("version242", true).putBoolean("isLoggedIn", true).commit();
        ShadowChoreographer.setPaused(true);
        M_A m = Robolectric.buildActivity(M_A.class).setup().get();
        run(500);
        return m;
    }

    Set_A settings() {
        M_A m = home();
        // The one-second step keeps the menu click from falling inside any click interval of the
        // freshly built screen.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        m.findViewById(R.id.image_menu).performClick();
        // Robolectric does not launch started activities, so Set_A is built by hand from the
        // captured intent.
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(Set_A.class.getName(), i.getComponent().getClassName());
        Set_A a = Robolectric.buildActivity(Set_A.class, i).setup().get();
        run(100);
        return a;
    }

    /**
     * RecyclerView binds view holders only during layout, so without this forced 720x1200 measure
     * and layout the holder lookup would return null.
     */
    static View item(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1200);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * A negative result means the key is not in the adapter, which the test treats as a hidden
     * row.
     */
    static int position(Set_A a, String key) {
        RecyclerView rv = ((PreferenceFragmentCompat) a.getSupportFragmentManager().findFragmentByTag(Set_A.PREF_FRAGMENT_TAG)).getListView();
        return ((PreferenceGroup.PreferencePositionCallback) rv.getAdapter()).getPreferenceAdapterPosition(key);
    }

    static View row(Set_A a, String key) {
        View v = item(((PreferenceFragmentCompat) a.getSupportFragmentManager().findFragmentByTag(Set_A.PREF_FRAGMENT_TAG)).getListView(), position(a, key));
        idle();
        return v;
    }

    static void click(Set_A a, String key) {
        row(a, key).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Month is zero-based, as in DatePicker: (2021, 2, 15) is 15 March 2021.
     */
    static void pickDate(int y, int m, int d) {
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dlg.updateDate(y, m, d);
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Collects matches in depth-first order, including the root itself.
     */
    static <T extends View> List<T> find(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), type));
        return out;
    }

    /** Birthday and meeting date; a future date is refused; the home screen shows the new values. */
    @Test
    public void datesChangeTheHomeScreen() {
        Set_A a = settings();
        click(a, "tanismatarihiniz");
        // A 2099 date lies in the future and is refused, so the stored meeting date stays at
        // 01-01-2020.
        pickDate(2099, 0, 1);
        assertEquals("01-01-2020", prefs().getString("contact_date", ""));
        click(a, "tanismatarihiniz");
        pickDate(2021, 2, 15);
        click(a, "dogumtarihiniz");
        pickDate(1990, 0, 25);
        // The March 15 pick shows as 15-03-2021 in day-month-year form.
        assertEquals("15-03-2021", ((TextView) row(a, "tanismatarihiniz").findViewById(R.id.desc)).getText().toString());
        // A new home screen reads the saved values; a 25 January 1990 birthday falls in Aquarius.
        M_A m = Robolectric.buildActivity(M_A.class).setup().get();
        run(500);
        assertEquals("15-03-2021", text(m, R.id.textView_contact).trim());
        assertEquals("Aquarius", text(m, R.id.text_sign1));
    }

    /** Meeting time, font sheet, toggles, week start, links; the premium section stays hidden. */
    @Test
    public void timeFontTogglesAndLinks() {
        Set_A a = settings();
        click(a, "tanismasaatiniz");
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        t.updateTime(9, 5);
        t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 9 hours × 3,600,000 ms + 5 minutes × 60,000 ms = 32,700,000 ms since midnight.
        assertEquals(32700000L, prefs().getLong("contact_time", 0));
        assertEquals("09:05", prefs().getString("contact_time_string", ""));
        // Saving the time restarts the app from the splash screen.
        assertEquals(Splash_Screen.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a = settings();
        click(a, "yazifont");
        RecyclerView fonts = a.getWindow().getDecorView().findViewById(R.id.recycler_view_grid);
        // Grid item 1 is the Lobster font.
        item(fonts, 1).performClick();
        assertEquals("font/Lobster.ttf", prefs().getString("font", ""));
        assertEquals(Splash_Screen.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A new CTextView picks up the stored font, which shows it is read when text views are
        // built.
        TextView label = new seldavio.lovecounter.love_k.CTextView(a);
        assertEquals("font/Lobster.ttf", ((ShadowTypeface) Shadow.extract(label.getTypeface())).getFontDescription().getFamilyName());

        a = settings();
        // Each row is clicked once; the assertions below read with a default of true, so false
        // proves each toggle stored false.
        for (String key : new String[]{"signshow", "heartfall", "showstory", "dailynotification", "show100", "showyil"}) click(a, key);
        SharedPreferences def = PreferenceManager.getDefaultSharedPreferences(app);
        for (String key : new String[]{"signshow", "heartfall", "showstory", "dailynotification"}) assertFalse(key, def.getBoolean(key, true));
        assertFalse(LoveFragment.showSigns);
        assertFalse(AppPrefs.isShow100(app));
        assertFalse(AppPrefs.isShowYil(app));
        click(a, "prefhafta");
        ListView weekdays = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        // The third weekday entry stores "-1" as the week start.
        shadowOf(weekdays).performItemClick(2);
        idle();
        assertEquals("-1", def.getString("prefhafta", ""));

        assertTrue(position(a, "lisans") < 0);
        click(a, "premiumagec");
        assertEquals(PreActNew.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, "yedekle");
        assertEquals(Bac_A.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, "rateit");
        assertEquals("market://details?id=seldavio.lovecounter", shadowOf(a).getNextStartedActivity().getDataString());
        click(a, "feedback");
        // Feedback and share go through a chooser, so the real intent is its EXTRA_INTENT.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(a, "appshare");
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=seldavio.lovecounter"));
        click(a, "gizlilik");
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("/lovecounter/privacy-policy.php"));
        click(a, "tekrarkur");
        assertEquals(Splash_Setting.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Button ids are looked up by the name "button" plus the digit, with one second per press so
     * no press is skipped.
     */
    static void type(Activity a, String digits) {
        for (char c : digits.toCharArray()) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            a.findViewById(a.getResources().getIdentifier("button" + c, "id", a.getPackageName())).performClick();
        }
        idle();
    }

    /** The pinshow switch opens Pn_A; four digits twice (a different repeat is refused) and a hint set the lock. */
    @Test
    public void pinLockIsSetAskedAndRemoved() {
        Set_A a = settings();
        click(a, "pinshow");
        Intent pinIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(Pn_A.class.getName(), pinIntent.getComponent().getClassName());
        Pn_A p = Robolectric.buildActivity(Pn_A.class, pinIntent).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The OK button opens the hint dialog before any digits are typed.
        p.findViewById(R.id.button_ok).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        ((TextView) hint.findViewById(R.id.edittext24)).setText("our song");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The second TextView in the dialog's button row saves the hint.
        find(hint.findViewById(R.id.buttons_layout), TextView.class).get(1).performClick();
        assertEquals("our song", prefs().getString("ipucu", ""));
        type(p, "1234");
        // A second entry that differs from the first is refused with the mismatch message.
        type(p, "5678");
        assertEquals(p.getString(R.string.sifreeslesmiyor), text(p, R.id.textView12));
        // Eight digits are two entries of 1234; matching entries finish Pn_A.
        type(p, "12341234");
        assertTrue(p.isFinishing());
        // The result of Pn_A is handed back to Set_A by hand, which is what makes Set_A store the
        // password.
        shadowOf(a).receiveResult(pinIntent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        assertEquals("1234", prefs().getString("password", ""));

        // With a password stored, the splash screen shows the pin pad and, after the right pin,
        // moves on to M_A.
        Splash_Screen s = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        run(600);
        assertEquals(View.VISIBLE, s.findViewById(R.id.password_layout).getVisibility());
        type(s, "1234");
        assertEquals(M_A.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        // Clicking the switch again removes the lock; the "x" default separates a stored empty
        // password from a missing key.
        click(a, "pinshow");
        assertEquals("", prefs().getString("password", "x"));
    }

    /** A user who is not premium sees the switch disabled with "(Premium)"; the boot restart builds the notification. */
    @Test
    public void persistentNotificationIsGatedAndShowsTheCouple() {
        Set_A a = settings();
        SwitchCompat sw = row(a, "notifishow").findViewById(R.id.switch1);
        assertTrue(sw.getText().toString().endsWith("(Premium)"));
        assertFalse(sw.isEnabled());
        // The disabled switch ignores the click, so no service starts and the user stays not
        // premium.
        sw.performClick();
        idle();
        assertFalse(AppPrefs.isPremium(app));
        assertNull(shadowOf(app).getNextStartedService());

        // The shown flag is set directly; the boot broadcast then restarts NotifiService.
        AppPrefs.setNotificationShown(app, true);
        new OnAlaReminder().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NotifiService.class.getName(), start.getComponent().getClassName());
        NotifiService service = Robolectric.buildService(NotifiService.class, start).create().startCommand(0, 1).get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        // The notification's big RemoteViews are inflated so their text views can be read.
        View v = n.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Ali", ((TextView) v.findViewById(R.id.text_name)).getText().toString());
        assertEquals("Ayse", ((TextView) v.findViewById(R.id.text_partner_name)).getText().toString());
        // Whole days since local midnight on 1 January 2020: elapsed milliseconds divided by
        // 86,400,000 and truncated.
        long days = (System.currentTimeMillis() - new java.util.GregorianCalendar(2020, 0, 1).getTimeInMillis()) / 86400000L;
        assertEquals(days + " " + app.getString(R.string.day), ((TextView) v.findViewById(R.id.text_days)).getText().toString());
    }

    File gallery() {
        // The gallery directory is created on demand, so a photo can be written before any screen
        // runs.
        File g = new File(StoragePaths.getLoveCounterDir() + StoragePaths.getGalleryPath());
        g.mkdirs();
        return g;
    }

    List<String> notes() {
        LoveDatabase db = new LoveDatabase(app);
        db.openDatabase();
        List<String> titles = new ArrayList<>();
        db.getAllNotes().forEach(n -> titles.add(n.getTitle()));
        db.closeDatabase();
        return titles;
    }

    void addNote(String title) {
        LoveDatabase db = new LoveDatabase(app);
        db.openDatabase();
        // Each call adds one note with the given title; notes() then reads titles back in database
        // order.
        db.insertNote(title, "", "2024-01-01 10:00:00", "", 0, 0, 0, 0, "", "", null);
        db.closeDatabase();
    }

    Bac_A backupScreen() {
        // Granted before the activity is built, so Bac_A sees image access at creation.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Bac_A b = Robolectric.buildActivity(Bac_A.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return b;
    }

    /** Picks a zip with the restore link and waits for the file dialog; returns its option list. */
    static ListView openZip(Bac_A b, File zip) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        b.findViewById(R.id.textView13).performClick();
        // The previous dialog is kept so the wait below can tell when a new file dialog has
        // replaced it.
        Dialog before = ShadowDialog.getLatestDialog();
        Intent pick = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Uri uri = FileProvider.getUriForFile(b, "seldavio.lovecounter.love_ga.fileprovider", zip);
        shadowOf(b).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The file dialog is an androidx AlertDialog that appears after the zip is read in the
        // background, hence the polling wait.
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
    }

    /**
     * Presses the positive button of the newest platform AlertDialog, the confirmation shown after
     * a file option is chosen.
     */
    static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A backup zips the database, the gallery photos and the settings text; restoring puts them back. */
    @Test
    public void backupAndRestore() throws Exception {
        prefs().edit().putString("name", "Ali").commit();
        // Writes the settings text file that the backup packs beside the database.
        Bac_A.writeTextFile("love_counter_cz.txt", AppPrefs.getBackupData(app));
        Files.write(new File(gallery(), "IMG_1.jpg").toPath(), "photo".getBytes());
        addNote("Kept");
        LoveDatabase db = new LoveDatabase(app);
        db.openDatabase();
        // A reminder far in the future, so restoring it should schedule exactly one alarm.
        db.insertReminder(1, 0, "2099-01-01 10:00:00", 0, "note", "once", null);
        db.closeDatabase();

        Bac_A b = backupScreen();
        ViewGroup column = (ViewGroup) b.findViewById(R.id.image_backup).getParent();
        // The label is the view right after the backup image in the same column.
        TextView word = (TextView) column.getChildAt(column.indexOfChild(b.findViewById(R.id.image_backup)) + 1);
        assertTrue(word.isShown());
        assertEquals(b.getString(R.string.backup), word.getText().toString());
        b.findViewById(R.id.image_backup).performClick();
        Intent create = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        File zip = new File(app.getCacheDir(), "backup.zip");
        shadowOf(b).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        // The progress dialog closes when zipping ends; 100 shows it ran to completion.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertEquals(100, progress.getProgress());
        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) { z.stream().forEach(e -> names.add(e.getName())); }
        Collections.sort(names);
        // Sorted names: the gallery photo, the database file Loves and the settings text.
        assertEquals(List.of("IMG_1.jpg", "Loves", "love_counter_cz.txt"), names);

        // Name, photo and notes are changed after the backup, so the restore is proved to
        // overwrite all three.
        prefs().edit().putString("name", "Changed").commit();
        new File(gallery(), "IMG_1.jpg").delete();
        addNote("Later");
        // Alarms are cleared so the count after restoring reflects only rescheduled reminders.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().clear();
        // Option 4 of the file dialog is restore.
        shadowOf(openZip(b, zip)).performItemClick(4);
        confirm();
        await(() -> AppPrefs.getName(app).equals("Ali"));
        assertEquals(List.of("Kept"), notes());
        assertEquals("photo", new String(Files.readAllBytes(new File(gallery(), "IMG_1.jpg").toPath())));
        // Only the 2099 reminder is rescheduled, giving one alarm.
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    /** The file dialog's share option is reachable; a failed extraction keeps the live database. */
    @Test
    public void fileDialogSharesAndFailedRestoreKeepsTheDatabase() throws Exception {
        addNote("Live");
        File zip = new File(app.getCacheDir(), "broken.zip");
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            out.putNextEntry(new java.util.zip.ZipEntry("Loves"));
            // 4096 zero bytes compress to a short deflate stream that a one-byte change can break.
            out.write(new byte[4096]);
        }
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // A local header is 30 bytes, followed by the 5-byte name "Loves" and the extra field,
        // whose length is read from byte 28; the byte overwritten is therefore the first byte of
        // compressed data.
        bytes[30 + 5 + (bytes[28] & 0xff)] = (byte) 0xff; // invalid deflate block: the entry cannot be read
        Files.write(zip.toPath(), bytes);

        Bac_A b = backupScreen();
        ListView options = openZip(b, zip);
        // Position 6 of the option list is the share entry.
        TextView share = (TextView) options.getAdapter().getView(6, null, options);
        assertEquals(b.getString(R.string.share), share.getText().toString());
        options.performItemClick(share, 6, 6);
        Intent chooser = shadowOf(b).getNextStartedActivity();
        assertEquals("application/zip", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        shadowOf(openZip(b, zip)).performItemClick(4);
        confirm();
        // The error shows as a cookie bar, found by its view tag once it is added.
        await(() -> b.getWindow().getDecorView().findViewWithTag("org.aviran.cookiebar2.cookie") != null);
        assertEquals(b.getString(R.string.hataolustu), text(b, R.id.tv_message));
        // The failed extraction leaves the live database in place with its single note.
        assertEquals(List.of("Live"), notes());
    }
}
