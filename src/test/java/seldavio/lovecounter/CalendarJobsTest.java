/*
 * Exercises the calendar, note editor, note viewer and reminder jobs through Robolectric, driving
 * real activities by clicks and dialog buttons and then checking the views, the `LoveDatabase`
 * rows, the alarms and the posted notifications. Each test seeds preferences and database rows
 * first, then builds an activity and waits on the main looper for its asynchronous loads to land.
 * Static helpers share `ctx`, which `setUp` resets for every test. Dialog helpers always act on
 * the latest dialog shown. Reminder tests follow one path: alarm, broadcast, queued job,
 * `ReminderService26`, notification.
 */
package seldavio.lovecounter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import model.Note;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import app.dialog.AppPrefs;
import app.dialog.StoragePaths;
import app.love.db.LoveDatabase;
import app.notification.NotificationItem;
import app.notification.NotificationRepository;
import seldavio.lovecounter.love_ca.Cal_Act;
import seldavio.lovecounter.love_h.M_A;
import seldavio.lovecounter.love_sp.Splash_Screen;
import seldavio.lovecounter.love_no.Ad_N;
import seldavio.lovecounter.love_no.V_No;
import seldavio.lovecounter.love_re.ReminderService26;
import seldavio.lovecounter.love_k.CropActivityAll;
import seldavio.lovecounter.love_k.CropActivityMulti;

@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {
    /**
     * Static so the static helpers can reach it; it is reassigned in `setUp` because each test
     * runs against a fresh application.
     */
    static Context ctx;
    /**
     * Computed once when the class loads, in the default time zone. It matches the `yyyy-MM-dd`
     * strings the calendar grid adapter returns as items, and it is the date prefix for seeded
     * notes.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @org.junit.Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Robolectric does not create the manifest's providers; Picasso takes its context from its own.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Each test has a new application: drop the work queues JobIntentService keeps from an earlier one.
        java.lang.reflect.Field queues = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private and static, so it is read with a null receiver. It must be emptied
        // before any activity enqueues work in the new application.
        queues.setAccessible(true);
        ((java.util.Map<?, ?>) queues.get(null)).clear();
    }

    /**
     * Polls up to 250 times, sleeping 20 ms of real time between main-looper idles, so the limit
     * is about 5 s. It returns silently on timeout, so the caller's next assertion is what reports
     * a condition that never came true.
     */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
        // Runs once more even when the condition already held, so callbacks posted by the last
        // change are processed before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits out DebouncedClickListener's 600 ms, then clicks. */
    static void tap(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // `performClick` returns false when no click listener is attached, so this also checks
        // that the view is clickable at all.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void hold(View v) {
        // The long click must be consumed by a listener. The 100 ms advance and the idle let the
        // selection or menu it starts settle.
        assertTrue(v.performLongClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first match. With a null `text` the first
     * `EditText` matches, which is how the event dialog's input box is found; otherwise a
     * `TextView` must have exactly that text.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && (text == null ? v instanceof android.widget.EditText : text.contentEquals(((TextView) v).getText()))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks the button labelled with string res in the latest dialog. */
    static void press(int res) {
        // If no view carries the label, `find` returns null and `tap` fails with a
        // `NullPointerException`.
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ctx.getString(res)));
    }

    static String cookie(Activity a) {
        // The cookie bar's root view is looked up by its tag. The result is null when no cookie
        // bar is shown, so assertions comparing it to a message fail clearly.
        View c = a.getWindow().getDecorView().findViewWithTag("org.aviran.cookiebar2.cookie");
        return c == null ? null : ((TextView) c.findViewById(R.id.tv_message)).getText().toString();
    }

    static List<Note> notes() {
        LoveDatabase db = new LoveDatabase(ctx);
        db.openDatabase();
        // A new database helper is opened per call and closed in `finally`, so each read sees the
        // rows written so far, even by activities.
        try { return db.getAllNotes(); } finally { db.closeDatabase(); }
    }

    /**
     * Inserts a note whose description is the title plus " text", e.g. "Letter" becomes "Letter
     * text", which the share test expects. `type` and `password` go straight into the row.
     */
    static long note(String title, String date, int type, String password) {
        LoveDatabase db = new LoveDatabase(ctx);
        db.openDatabase();
        // A one-element array lets the callback lambda store the new id. The method returns 0
        // unless that callback has run by the time `insertNote` returns.
        long[] id = {0};
        db.insertNote(title, title + " text", date, "", 0, 0, 0, type, password, "hint", v -> id[0] = v);
        db.closeDatabase();
        return id[0];
    }

    /** Month grid with marked days and birthday, week start, month arrows and picker, search, multi-select delete and edit. */
    @Test
    public void calendarShowsMonthSearchesAndDeletes() {
        // Stored in the default preferences, separate from the app's named preferences file used
        // just below.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("prefhafta", "-1").commit();
        // The user's birthday is built from today: for TODAY "2024-02-14", substring(8) is "14"
        // and substring(5, 7) is "02", giving "14-02-1990". Today is therefore the birthday, which
        // the popup check further down relies on.
        ctx.getSharedPreferences(ctx.getString(R.string.preferencs), Context.MODE_PRIVATE).edit().putBoolean("longpresswarning", true)
                .putString("birthday", TODAY.substring(8) + "-" + TODAY.substring(5, 7) + "-1990").putString("partner_birthday", "05-03-1992")
                .putString("contact_date", "01-01-2020").commit();
        note("Picnic", TODAY + " 10:00:00", 0, "");
        // A second note on the same day, locked with a password, which the multi-delete below is
        // expected to leave in place.
        note("Secret", TODAY + " 11:00:00", 0, "1234");
        Cal_Act a = Robolectric.buildActivity(Cal_Act.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Notes load asynchronously, so the test waits until both of today's rows are attached.
        await(() -> list.getChildCount() == 2);
        assertEquals(ctx.getString(R.string.pazartesi), ((TextView) ((ViewGroup) a.findViewById(R.id.daylinear)).getChildAt(0)).getText());
        GridView grid = a.findViewById(R.id.gridview);
        int pos = 0;
        while (!TODAY.equals(grid.getAdapter().getItem(pos))) pos++;
        // `Calendar.DAY_OF_WEEK` runs from Sunday=1 to Saturday=7. (Monday 2 + 5) % 7 = 0 and
        // (Sunday 1 + 5) % 7 = 6, so today's cell must sit in the column of a Monday-first week.
        assertEquals((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7, pos % 7);
        // Each note on a day adds one mark to that cell's `gridlayout`, so two notes give two
        // children.
        assertEquals(2, ((ViewGroup) grid.getChildAt(pos).findViewById(R.id.gridlayout)).getChildCount());
        // Because the seeded birthday is today, the calendar is expected to show a popup window
        // containing the `dogungunu` string.
        assertNotNull(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ctx.getString(R.string.dogungunu)));
        TextView title = a.findViewById(R.id.textViewMY);
        String month = title.getText().toString();
        // One arrow and then the other must change the month title and restore it exactly.
        tap(a.findViewById(R.id.imageButtonUp));
        assertNotEquals(month, title.getText().toString());
        tap(a.findViewById(R.id.imageButtonDown));
        assertEquals(month, title.getText().toString());

        ((com.google.android.material.appbar.AppBarLayout) a.findViewById(R.id.appBarLayout)).setExpanded(false, false);
        tap(a.findViewById(R.id.imagesearch));
        ((SearchView) a.findViewById(R.id.searchView)).setQuery("picn", false);
        await(() -> list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        ViewGroup bar = a.findViewById(R.id.htab_toolbar);
        // Taps every `ImageButton` directly in the toolbar. The test expects this to end the
        // search and bring both notes back.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof android.widget.ImageButton) tap(bar.getChildAt(i));
        await(() -> list.getChildCount() == 2);

        // Long-pressing both rows puts them into the static `Cal_Act.actionMode` selection that
        // the menu actions then use.
        hold(list.getChildAt(0));
        hold(list.getChildAt(1));
        Cal_Act.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        press(R.string.evet);
        await(() -> list.getChildCount() == 1);
        // Two rows were selected, yet the message counts 1 and only the password-locked "Secret"
        // note remains, so locked notes are expected to survive a multi-delete.
        assertEquals("1 " + ctx.getString(R.string.itemdeletnote), cookie(a));
        assertEquals(1, notes().size());
        assertEquals("Secret", notes().get(0).getTitle());
        hold(list.getChildAt(0));
        Cal_Act.actionMode.getMenu().performIdentifierAction(R.id.action_edit, 0);
        // The edit action is checked through the started intent only; the `Ad_N` screen is not
        // built here.
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(Ad_N.class.getName(), edit.getComponent().getClassName());
        assertEquals(notes().get(0).getId(), edit.getLongExtra("_id", 0));
        tap(title);
        // Tapping the month title opens a date picker. Month 1 is zero-based, so 2024/1/14 is 14
        // February, matching the expected title "February 2024".
        pickDate(2024, 1, 14);
        assertEquals("February 2024", title.getText().toString());
    }

    static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    static void pickDate(int y, int m, int d) {
        ((android.app.DatePickerDialog) dialog()).updateDate(y, m, d);
        tap(((android.app.DatePickerDialog) dialog()).getButton(Dialog.BUTTON_POSITIVE));
    }

    /** Sets the latest date picker, then the time picker that follows it, and confirms both. */
    static void pickDateTime(int y, int m, int d, int h, int min) {
        pickDate(y, m, d);
        ((android.app.TimePickerDialog) dialog()).updateTime(h, min);
        tap(((android.app.TimePickerDialog) dialog()).getButton(Dialog.BUTTON_POSITIVE));
    }

    /** Types into the latest custom dialog's password (and hint) field and presses ok. */
    static void lock(String pass, String hint) {
        ((TextView) dialog().findViewById(R.id.edittext_pass)).setText(pass);
        ((TextView) dialog().findViewById(R.id.edittext24)).setText(hint);
        press(R.string.tamam);
    }

    /** A new note on a day, with title, text, text colour, photos, a lock and another date. */
    @Test
    public void addNoteStoresAllFields() {
        // `note_bolum` 0 makes a plain note, whose stored type is 0, and `onlydate` preselects
        // today as its date.
        Intent in = new Intent(ctx, Ad_N.class).putExtra("note_bolum", 0).putExtra("onlydate", TODAY);
        Ad_N a = Robolectric.buildActivity(Ad_N.class, in).setup().get();
        ((TextView) a.findViewById(R.id.title_edit)).setText("Trip");
        ((TextView) a.findViewById(R.id.noteEdit)).setText("Sea and sun");
        tap(a.findViewById(R.id.textView_color));
        GridView colors = dialog().findViewById(R.id.gridView1);
        // Picks the first swatch. Its value is expected to equal entry 0 of `color_sections_900`,
        // which is compared with the stored text colour.
        colors.performItemClick(null, 0, 0);
        int color = ctx.getResources().getIntArray(R.array.color_sections_900)[0];
        tap(a.findViewById(R.id.image_lock));
        // A two-digit password is refused with the `sifrekisa` message, so the lock is opened
        // again for a valid one.
        lock("12", "");
        assertEquals(ctx.getString(R.string.sifrekisa), cookie(a));
        tap(a.findViewById(R.id.image_lock));
        lock("4321", "our code");
        tap(a.findViewById(R.id.image_add));
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(CropActivityMulti.class.getName(), pick.getComponent().getClassName());
        // The first result carries a list of paths, as from the multi picker, and adds two photos
        // directly.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("FilePath",
                new java.util.ArrayList<>(java.util.Arrays.asList("/x/Gallery/Pn_1_0", "/x/Gallery/Pn_1_1"))));
        // A single `FilePathOne` result is not stored directly. It starts `CropActivityAll`, whose
        // own result later adds the third photo.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("FilePathOne", "/x/one.jpg"));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(CropActivityAll.class.getName(), crop.getComponent().getClassName());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("FilePath", "/x/Gallery/Pn_2_0"));
        tap(a.findViewById(R.id.textdayint));
        // Changes the note's date from today to 2024-02-14 08:30, so the saved date string must
        // read "2024-02-14 08:30:00".
        pickDateTime(2024, 1, 14, 8, 30);
        tap(a.findViewById(R.id.textView_save));
        await(a::isFinishing);
        Note n = notes().get(0);
        assertEquals("Trip|Sea and sun|2024-02-14 08:30:00|4321|our code|0|" + color,
                n.getTitle() + "|" + n.getDescription() + "|" + n.getDate() + "|" + n.getPassword() + "|"
                        + n.getPasswordHint() + "|" + n.getType() + "|" + n.getTextColor());
        // Photo paths are stored without their directory, e.g. "/x/Gallery/Pn_1_0" becomes
        // "Pn_1_0". Sorting removes any dependence on insert order.
        assertEquals("[Pn_1_0, Pn_1_1, Pn_2_0]", n.getPhotos().stream().map(p -> p.getPath()).sorted().collect(java.util.stream.Collectors.toList()).toString());
        Cal_Act cal = Robolectric.buildActivity(Cal_Act.class).setup().get();
        tap(cal.findViewById(R.id.textViewMY));
        // The saved note is found again by moving the calendar to its date, which proves the date
        // was stored and is queried by day.
        pickDate(2024, 1, 14);
        RecyclerView list = cal.findViewById(R.id.recyclerview);
        await(() -> list.getChildCount() == 1);
        assertEquals("Trip", ((TextView) list.getChildAt(0).findViewById(R.id.textitemnote)).getText().toString());
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the alarm (its broadcast reaches OnAlaReminder), then runs the work it queued for ReminderService26. */
    static Notification fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // The shadow delivers the alarm's `PendingIntent` broadcast. The clock advance and the
        // idle let the receiver run and enqueue its work.
        alarms().fireAlarm(alarm);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler js = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // On this platform the enqueued work shows up as a pending job with id 123. Checking it
        // shows the receiver really queued work.
        assertNotNull(js.getPendingJob(123));
        ReminderService26 service = Robolectric.setupService(ReminderService26.class);
        java.lang.reflect.Method work = ReminderService26.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        // The test does not wait for the job scheduler; it calls the protected `onHandleWork` by
        // reflection with the same intent the alarm carried.
        work.invoke(service, shadowOf(alarm.operation).getSavedIntent());
        List<Notification> posted = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Returns the most recently posted notification. It throws if nothing was posted.
        return posted.get(posted.size() - 1);
    }

    /** A reminder note with a future time (a past one refused) fires a notification, then survives a reboot. */
    @Test
    public void reminderFiresNotificationAndSurvivesBoot() throws Exception {
        // Without this runtime permission the reminder path would not be allowed to post
        // notifications.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(at.getTime());
        // `note_bolum` 1 makes a reminder note, stored with type 1.
        Intent in = new Intent(ctx, Ad_N.class).putExtra("note_bolum", 1).putExtra("onlydate", day);
        Ad_N a = Robolectric.buildActivity(Ad_N.class, in).setup().get();
        ((TextView) a.findViewById(R.id.title_edit)).setText("Dinner");
        ((TextView) a.findViewById(R.id.noteEdit)).setText("Book a table");
        tap(a.findViewById(R.id.image_alarm));
        // A time in the past is refused with the `dahaerkenzaman` message, and no reminder is kept
        // from it.
        pickDateTime(2020, 0, 1, 9, 15);
        assertEquals(ctx.getString(R.string.dahaerkenzaman), cookie(a));
        tap(a.findViewById(R.id.image_alarm));
        // `Calendar.MONTH` is already zero-based, so it can be passed to the date picker as is.
        pickDateTime(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DATE), 9, 15);
        tap(a.findViewById(R.id.image_lock));
        // Locking the note changes the notification text below: the `yazisifre` string is shown
        // instead of the note's text.
        lock("1234", "");
        tap(a.findViewById(R.id.textView_save));
        await(a::isFinishing);
        Note n = notes().get(0);
        assertEquals(1, n.getType());
        assertEquals(day + " 09:15:00", n.getReminder().getDate());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The trigger time is the local wall-clock time of tomorrow 09:15, parsed the same way the
        // reminder string is stored.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(day + " 09:15:00").getTime(), alarm.getTriggerAtMs());

        Notification shown = fire(alarm);
        assertEquals("Dinner", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ctx.getString(R.string.yazisifre), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(V_No.class.getName(), tapped.getComponent().getClassName());
        assertEquals(n.getId(), tapped.getLongExtra("_id", 0));
        // Firing also records an in-app notification entry whose post id is the note id.
        NotificationItem entry = new NotificationRepository(ctx).getNotifications().get(0);
        assertEquals("Dinner", entry.getTitle());
        assertEquals(n.getId(), entry.getPostId());

        ((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        assertNull(alarms().peekNextScheduledAlarm());
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(alarm.getTriggerAtMs(), alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    /** A first reminder picked for an existing reminder note is stored and booked, not lost. */
    @Test
    public void firstReminderOfExistingNoteIsStored() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A reminder-type note is created with no reminder row yet, so the editor starts with no
        // alarm.
        long id = note("Call", TODAY + " 08:00:00", 1, "");
        Ad_N a = Robolectric.buildActivity(Ad_N.class, new Intent(ctx, Ad_N.class).putExtra("_id", id).putExtra("note_bolum", 1)
                .putExtra("note_title", "Call").putExtra("note_desc", "Call text")).setup().get();
        tap(a.findViewById(R.id.image_alarm));
        // Month 0 is January. The reminder is expected in the database right after the pickers
        // close, without pressing save.
        pickDateTime(2099, 0, 2, 10, 0);
        assertEquals("2099-01-02 10:00:00", notes().get(0).getReminder().getDate());
        // The alarm's intent carries the reminder row's id as `row_id`, which links the booked
        // alarm to the stored row.
        assertEquals(notes().get(0).getReminder().getId(), shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent().getLongExtra("row_id", 0));
    }

    /** A locked note asks for its password (wrong one refused), shares its text, opens edit, and is deleted with its reminder and photo. */
    @Test
    public void viewNoteUnlocksSharesEditsAndDeletes() throws Exception {
        long id = note("Letter", "2024-02-14 08:30:00", 1, "1234");
        // A real file is created in the gallery folder so the delete can be checked to remove it
        // from disk.
        java.io.File photo = new java.io.File(StoragePaths.getLoveCounterDir(), StoragePaths.getGalleryPath() + "Pn_1_0");
        photo.getParentFile().mkdirs();
        photo.createNewFile();
        LoveDatabase db = new LoveDatabase(ctx);
        db.openDatabase();
        // The note gets both a reminder and a photo row, and both are expected to go when the note
        // is deleted.
        db.insertReminder(id, 0, "2099-01-01 10:00:00", 0, "note", "", null);
        db.insertPhoto(id, "note", "image", "Pn_1_0", "2024-02-14 08:30:00", null);
        db.closeDatabase();
        V_No a = Robolectric.buildActivity(V_No.class, new Intent(ctx, V_No.class).putExtra("_id", id).putExtra("note_bolum", 1)).setup().get();
        TextView title = a.findViewById(R.id.TitleText);
        await(() -> "Letter".contentEquals(title.getText()));
        View lockView = a.findViewById(R.id.password_layout);
        assertEquals(View.VISIBLE, lockView.getVisibility());
        // A wrong four-button sequence is refused and the lock stays visible; the sequence below
        // matches the note's password "1234".
        for (int b : new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button5}) tap(a.findViewById(b));
        assertEquals(ctx.getString(R.string.sifreeslesmiyor), ((TextView) a.findViewById(R.id.textView12)).getText().toString());
        assertEquals(View.VISIBLE, lockView.getVisibility());
        for (int b : new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4}) tap(a.findViewById(b));
        assertEquals(View.GONE, lockView.getVisibility());

        tap(a.findViewById(R.id.textView_share));
        // Sharing starts a chooser, and the actual send intent is inside it as `EXTRA_INTENT`.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Letter text", share.getStringExtra(Intent.EXTRA_TEXT));
        tap(a.findViewById(R.id.textView_edit));
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(Ad_N.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getLongExtra("_id", 0));

        tap(a.findViewById(R.id.textView_delete));
        press(R.string.evet);
        assertTrue(a.isFinishing());
        assertEquals(ctx.getString(R.string.notsilbasari), shadowOf(a).getResultIntent().getStringExtra(Cal_Act.MESSAGE_EXTRA));
        // The default passed here is true, so this only passes when the result sets the error flag
        // to false explicitly.
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra(Cal_Act.ERROR_EXTRA, true));
        // The helper closed after seeding can be opened again to read the state after the delete.
        db.openDatabase();
        assertEquals(0, db.getAllNotes().size());
        assertNull(db.getReminderByNoteId(id));
        db.closeDatabase();
        assertFalse(photo.exists());
    }

    /** An event added to a day through the day's long-press menu (EventDialog) shows on that day. */
    @Test
    public void eventAddedToDayShowsOnIt() {
        Cal_Act a = Robolectric.buildActivity(Cal_Act.class).setup().get();
        GridView grid = a.findViewById(R.id.gridview);
        await(() -> grid.getChildCount() > 0);
        int pos = 0;
        while (!TODAY.equals(grid.getAdapter().getItem(pos))) pos++;
        hold(grid.getChildAt(pos));
        ((android.app.AlertDialog) dialog()).getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog event = (androidx.appcompat.app.AlertDialog) dialog();
        ((TextView) find(event.getWindow().getDecorView(), null)).setText("Concert");
        tap(event.getButton(Dialog.BUTTON_POSITIVE));
        RecyclerView list = a.findViewById(R.id.recyclerview);
        await(() -> list.getChildCount() == 1);
        assertEquals("Concert", ((TextView) list.getChildAt(0).findViewById(R.id.textitemnote)).getText().toString());
        // Events are stored as notes with type 2, next to plain notes (0) and reminders (1).
        assertEquals(2, notes().get(0).getType());
        int p = pos;
        // The day cell gets one mark for the new event, but only after the grid refreshes, hence
        // the wait.
        await(() -> ((ViewGroup) grid.getChildAt(p).findViewById(R.id.gridlayout)).getChildCount() == 1);
    }

    /** A reminder's countdown stops with its screen, and a row reused for a plain note of another day shows none. */
    @Test
    public void noteCountdownStopsWithItsScreenAndItsRow() {
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 5);
        long call = note("Call", TODAY + " 08:00:00", 1, "");
        LoveDatabase db = new LoveDatabase(ctx);
        db.openDatabase();
        // The reminder is five minutes ahead, so the row shows a running countdown.
        db.insertReminder(call, 0, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(soon.getTime()), 0, "note", "", null);
        db.closeDatabase();
        org.robolectric.android.controller.ActivityController<Cal_Act> closed = Robolectric.buildActivity(Cal_Act.class).setup();
        RecyclerView first = closed.get().findViewById(R.id.recyclerview);
        await(() -> first.getChildCount() == 1);
        TextView left = first.getChildAt(0).findViewById(R.id.text_counter);
        // After the screen is destroyed, the row's countdown text must stay frozen while the clock
        // moves on a minute.
        closed.pause().stop().destroy();
        String shown = left.getText().toString();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, left.getText().toString());

        Cal_Act a = Robolectric.buildActivity(Cal_Act.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        GridView grid = a.findViewById(R.id.gridview);
        await(() -> list.getChildCount() == 1);
        assertTrue(list.getChildAt(0).findViewById(R.id.text_counter).isShown());
        int pos = 0;
        while (!TODAY.equals(grid.getAdapter().getItem(pos))) pos++;
        // Picks a neighbouring cell: the one before today, or the next one when today is the first
        // cell. It is always a different, valid position.
        int other = pos == 0 ? 1 : pos - 1;
        note("Walk", grid.getAdapter().getItem(other) + " 09:00:00", 0, "");
        // Switching days rebinds the list's single row to the plain "Walk" note, reusing the view
        // that held the reminder.
        tap(grid.getChildAt(other));
        await(() -> "Walk".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.textitemnote)).getText()));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        shadowOf(Looper.getMainLooper()).idle();
        // Five more minutes pass, so a countdown left running from the earlier binding would have
        // had time to show again on the reused row.
        assertFalse(list.getChildAt(0).findViewById(R.id.text_counter).isShown());
    }

    /** M_A picks the evening time once and books it; when it fires the notice is posted, the day marked, the next one booked. */
    @Test
    public void eveningNoticeIsBookedPostedAndRebooked() throws Exception {
        ctx.getSharedPreferences(ctx.getString(R.string.preferencs), Context.MODE_PRIVATE).edit().putBoolean("Welcome", true)
                .putString("contact_date", "01-01-2020").putBoolean("version242", true).putBoolean("isLoggedIn", true).commit();
        // The daily feed is turned off, so the only alarm booked is the evening notice.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("dailynotification", false).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The home screen animates without end, so frames are paused to let setup return.
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(M_A.class).setup();
        String time = AppPrefs.getNotiSetTime(ctx);
        // The chosen time is expected on the hour or a ten-minute mark between 19:00 and 21:50,
        // e.g. "20:30:00". The message shows the actual value on failure.
        assertTrue(time, time.matches("(19|20|21):[0-5]0:00"));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long todayAt = f.parse(TODAY + " " + time).getTime();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(todayAt);
        next.add(Calendar.DATE, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // If today's time has already passed, the first booking is expected for the same time
        // tomorrow.
        assertEquals(todayAt > System.currentTimeMillis() ? todayAt : next.getTimeInMillis(), alarm.getTriggerAtMs());

        Notification shown = fire(alarm);
        assertEquals(ctx.getString(R.string.goodevening), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Splash_Screen.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(AppPrefs.isShownToday(ctx));
        // After firing, the next booking is tomorrow at the same time, e.g. 20:30 today leads to
        // 20:30 the following day.
        assertEquals(next.getTimeInMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }
}
