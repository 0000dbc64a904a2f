/*
 * Drives the home screen `M_A` and the screens it opens, including counters, the list of all
 * counters, header personalisation, zodiac age pages and the rate prompt, then checks views,
 * preferences and database rows. `seed` writes the first-run preferences so `M_A` opens directly.
 * Frames are paused and time moves only through `run`, because the home screen animates without
 * end. Each home controller built is recorded in `started` and torn down after the test, unless a
 * test closes it itself.
 */
package seldavio.lovecounter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import app.love.db.LoveDatabase;
import seldavio.lovecounter.love_h.AllCounterAct;
import seldavio.lovecounter.love_h.BirthdayAct;
import seldavio.lovecounter.love_h.CountActivity;
import seldavio.lovecounter.love_h.M_A;
import seldavio.lovecounter.love_h.PreActNew;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    static SharedPreferences prefs() {
        Context c = RuntimeEnvironment.getApplication();
        // The app's named preferences file, as opposed to the default preferences used for
        // `dailynotification`.
        return c.getSharedPreferences(c.getString(R.string.preferencs), Context.MODE_PRIVATE);
    }

    /** What the first-run setup stores, so M_A starts directly; push token registered and daily feed off (offline). */
    static void seed() {
        prefs().edit().putBoolean("Welcome", true).putString("gender", "man").putString("avatar_name", "male_1")
                .putString("partner_avatar_name", "female_1").putString("name", "Ali").putString("birthday", "10-08-1990")
                .putString("partner_name", "Ayse").putString("partner_birthday", "05-03-1992")
                .putString("contact_date", "01-01-2020").putBoolean("version242", true).putBoolean("isLoggedIn", true).commit();
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("dailynotification", false).commit();
    }

    /** Advances the clock in frames; the home screen's heart beats forever, so idleFor would never end. */
    static void run(int ms) {
        // Moves the clock in 16 ms steps with an idle after each, so `run(700)` is 43 steps (688
        // ms). Any remainder under 16 ms is dropped.
        for (int i = 0; i < ms / 16; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Controllers still open at the end of a test; tests that destroy one themselves remove it
     * first so it is not closed twice.
     */
    final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : started) c.pause().stop().destroy(); // the home list's adapter is static
    }

    ActivityController<M_A> home() {
        // With frames paused, setup can return even though the heartbeat animation never finishes.
        ShadowChoreographer.setPaused(true);
        ActivityController<M_A> c = Robolectric.buildActivity(M_A.class).setup();
        started.add(c);
        // Lets the first load and the entry animations run before the test touches the screen.
        run(700);
        return c;
    }

    static void click(View v) {
        run(700); // clicks within 600 ms of the last are dropped
        v.performClick();
        run(700);
    }

    static void pick(int item) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks the item at that position in the latest list dialog, such as the options shown
        // after a click.
        d.getListView().performItemClick(null, item, 0);
        run(700);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static RecyclerView.ViewHolder row(RecyclerView rv, int pos) {
        // Forces a measure and layout at 1080 px wide and up to 5000 px tall so that holders are
        // bound. Positions outside that height return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(pos);
    }

    @Test
    public void addCounterShowsOnHomeCountingDown() {
        seed();
        ActivityController<M_A> c = home();
        M_A a = c.get();
        click(a.findViewById(R.id.image_textadd));
        // `image_textadd` is expected to start a screen with `bolum` "text". Only the intent is
        // checked.
        assertEquals("text", shadowOf(a).getNextStartedActivity().getStringExtra("bolum"));
        click(a.findViewById(R.id.image_counter));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(CountActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("counter", i.getStringExtra("bolum"));

        CountActivity ca = Robolectric.buildActivity(CountActivity.class, i).setup().get();
        // Saving with an empty title is refused and the screen stays open.
        click(ca.findViewById(R.id.textView_save)); // no title: refused
        assertFalse(ca.isFinishing());
        ((EditText) ca.findViewById(R.id.title_edit)).setText("Trip");
        click(ca.findViewById(R.id.text_date));
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.updateDate(2099, 0, 1);
        // The picker buttons are clicked directly rather than through `click`, so `run(100)` lets
        // the time picker appear after the date is confirmed.
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(10, 30);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(ca.findViewById(R.id.textView_save));
        assertTrue(ca.isFinishing());

        // The counter screen's result is handed back to home by hand. The pause and resume then
        // make home reload its list.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, shadowOf(ca).getResultIntent());
        c.pause().resume();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        TestBackend.await(() -> rv.getAdapter().getItemCount() == 3);
        View card = row(rv, 2).itemView;
        assertEquals("Trip", text(card, R.id.text_title));
        String s1 = text(card, R.id.text_seconds);
        run(1200);
        assertNotEquals(s1, text(card, R.id.text_seconds));
        // The target date is in 2099, decades ahead, so the day count is expected to be well over
        // 20000.
        assertTrue(Integer.parseInt(text(card, R.id.text_days)) > 20000);
        started.remove(c);
        // Once home is destroyed, the card's seconds must stop changing.
        c.pause().stop().destroy(); // a closed home stops its countdowns
        String s2 = text(card, R.id.text_seconds);
        run(1200);
        assertEquals(s2, text(card, R.id.text_seconds));
    }

    @Test
    public void allCountersSearchDeleteCopy() {
        seed();
        LoveDatabase db = new LoveDatabase(RuntimeEnvironment.getApplication());
        db.openDatabase();
        // Eleven counters share one date, so the order checked below follows insert order: "Event
        // 10" was inserted last.
        for (int k = 0; k < 11; k++) db.insertCounter("Event " + k, "", "2099-01-01 10:00:00", -1, 18, app.dialog.AppPrefs.getFontPath(RuntimeEnvironment.getApplication()), "2024-01-01 10:00:00", null);
        db.closeDatabase();
        M_A a = home().get();
        RecyclerView home = a.findViewById(R.id.recyclerView);
        // Home is expected to list 12 items for the 11 counters, and row 1's `text_more` opens the
        // full list.
        TestBackend.await(() -> home.getAdapter() != null && home.getAdapter().getItemCount() == 12);
        click(row(home, 1).itemView.findViewById(R.id.text_more));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(AllCounterAct.class.getName(), i.getComponent().getClassName());

        AllCounterAct all = Robolectric.buildActivity(AllCounterAct.class, i).setup().get();
        RecyclerView rv = all.findViewById(R.id.recyclerview);
        TestBackend.await(() -> rv.getAdapter() != null);
        assertEquals(11, rv.getAdapter().getItemCount());
        View first = rv.getChildAt(0); // scrolled away and back, a card goes on counting
        // Scrolls two cards and 10 px past the first, then back, so the first card leaves the
        // screen and returns.
        rv.scrollBy(0, 2 * first.getHeight() + 10);
        rv.scrollBy(0, -2 * first.getHeight() - 10);
        String s1 = text(first, R.id.text_seconds);
        run(1200);
        assertNotEquals(s1, text(first, R.id.text_seconds));
        click(all.findViewById(R.id.imagesearch));
        ((SearchView) all.findViewById(R.id.searchView)).setQuery("event 1", false);
        // Matching ignores case and finds substrings, so "event 1" matches "Event 1" and "Event
        // 10".
        assertEquals(2, rv.getAdapter().getItemCount()); // "Event 10", "Event 1"
        ((SearchView) all.findViewById(R.id.searchView)).setQuery("", false);
        // Clearing the query restores all 11 items before the row actions below.
        run(1000);

        click(row(rv, 0).itemView); // newest first: "Event 10"
        // Item 1 of the card menu copies the title to the clipboard.
        pick(1); // copy
        assertEquals("Event 10", ((android.content.ClipboardManager) all.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        click(row(rv, 0).itemView);
        // Item 0 asks for confirmation; its `evet` button is found by text and clicked.
        pick(0); // delete -> confirm
        Dialog confirm = ShadowDialog.getLatestDialog();
        clickText(confirm.getWindow().getDecorView(), all.getString(R.string.evet));
        run(1000);
        assertEquals(10, rv.getAdapter().getItemCount());
        db.openDatabase();
        List<app.photo.Item> left = db.getCounters(0, 0, true, null);
        db.closeDatabase();
        assertEquals(10, left.size());
        // With "Event 10" gone, the newest remaining counter is "Event 9".
        assertEquals("Event 9", left.get(0).getTitle());
    }

    static boolean clickText(View v, String t) {
        // Depth-first search that clicks the first `TextView` whose text equals `t` exactly and
        // reports whether one was found.
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) { v.performClick(); return true; }
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) if (clickText(((ViewGroup) v).getChildAt(k), t)) return true;
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the avatar's shape is checked in its drawn pixels
    public void personaliseHeader() {
        seed();
        ActivityController<M_A> c = home();
        M_A a = c.get();
        TextView top = a.findViewById(R.id.top_title);
        click(top);
        pick(0); // change text
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("Us two");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(top);
        pick(1); // colour
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridView1);
        grid.performItemClick(null, 0, 0);
        // Read right after the pick, so the restart below can compare the persisted colour.
        int colour = top.getCurrentTextColor();
        click(top);
        pick(2); // size
        AlertDialog size = ShadowAlertDialog.getLatestAlertDialog();
        // Progress 30 is expected to become a text size of 30 sp, checked below as 30 ×
        // scaledDensity pixels.
        findSeekBar(shadowOf(size).getView()).setProgress(30);
        size.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        click(a.findViewById(R.id.heartbeat));
        RecyclerView hearts = a.getWindow().getDecorView().findViewById(R.id.recycler_view_grid);
        // Row 9 of the heart grid is premium-only and opens the purchase screen instead of being
        // applied.
        click(row(hearts, 9).itemView); // premium-only heart
        assertEquals(PreActNew.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(row(hearts, 3).itemView);
        assertEquals("hearth_icon_3", prefs().getString("heart_animation_icon", null));

        started.remove(c);
        c.pause().stop().destroy();
        // A fresh home is built to prove that the title, colour, size and heart icon were saved in
        // preferences, not only applied to the views.
        M_A b = home().get();
        TextView top2 = b.findViewById(R.id.top_title);
        assertEquals("Us two", top2.getText().toString());
        assertEquals(colour, top2.getCurrentTextColor());
        assertEquals(30f * b.getResources().getDisplayMetrics().scaledDensity, top2.getTextSize(), 0.5f);
        assertEquals(R.drawable.hearth_icon_3, shadowOf(((android.widget.ImageView) b.findViewById(R.id.heartbeat)).getDrawable()).getCreatedFromResId());

        ViewGroup p1 = b.findViewById(R.id.layout_partner1);
        click(p1.getChildAt(0));
        RecyclerView shapes = b.getWindow().getDecorView().findViewById(R.id.recycler_view_grid);
        // Row 8 of the shape grid is premium-only; row 2 picks the flower shape.
        click(row(shapes, 8).itemView); // premium-only shape
        assertEquals(PreActNew.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        click(row(shapes, 2).itemView);
        assertEquals("shape_flower", prefs().getString("image_shape", null));
        View avatar = p1.getChildAt(0); // rebuilt in the picked shape: inside the circle, outside the flower's petals
        avatar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        avatar.layout(0, 0, 100, 100);
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(drawn));
        // The pixel near the top edge (50, 5) is fully transparent and the centre (50, 50) is
        // opaque, showing the avatar is clipped to the flower's shape.
        assertEquals(0, Color.alpha(drawn.getPixel(50, 5)));
        assertEquals(255, Color.alpha(drawn.getPixel(50, 50)));
        // Choosing the premium-only items only opened the purchase screen and left the user
        // non-premium.
        assertFalse(app.dialog.AppPrefs.isPremium(b));
    }

    static SeekBar findSeekBar(View v) {
        // Depth-first search that returns the first `SeekBar`, or null when there is none.
        if (v instanceof SeekBar) return (SeekBar) v;
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
            SeekBar s = findSeekBar(((ViewGroup) v).getChildAt(k));
            if (s != null) return s;
        }
        return null;
    }

    @Test
    public void zodiacSignsOpenAgeCounters() {
        seed();
        M_A a = home().get();
        TextView sign1 = a.findViewById(R.id.text_sign1), sign2 = a.findViewById(R.id.text_sign2);
        // The signs come from the seeded birthdays: 10-08-1990 for the first person and 05-03-1992
        // for the partner.
        assertEquals(a.getString(R.string.aslan), sign1.getText().toString()); // 10 August
        assertEquals(a.getString(R.string.balik), sign2.getText().toString()); // 5 March
        click(sign2);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(BirthdayAct.class.getName(), i.getComponent().getClassName());
        assertEquals("sign2", i.getStringExtra("who"));
        BirthdayAct b = Robolectric.buildActivity(BirthdayAct.class, i).setup().get();
        run(1200);
        assertEquals("Ayse", text(b, R.id.toolbar_title));
        assertEquals(View.GONE, b.findViewById(R.id.card_profil).getVisibility());
        assertEquals(View.VISIBLE, b.findViewById(R.id.card_profil_partner).getVisibility());
        // `GregorianCalendar` months are zero-based, so (1992, 2, 5) is 5 March 1992, the
        // partner's seeded birthday.
        long age = System.currentTimeMillis() - new java.util.GregorianCalendar(1992, 2, 5).getTimeInMillis();
        // Years are counted in 365-day spans: 31536000000 ms is 365 × 86400000 ms, the length of
        // one day.
        assertTrue(text(b, R.id.text_yil).startsWith(age / 31536000000L + " "));
        assertTrue(text(b, R.id.text_gun).startsWith(app.dialog.AppPrefs.formatNumber(String.valueOf(age / 86400000L)) + " "));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        // Gives Robolectric an external storage directory so the picture to share can be written.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory(null).toPath());
        click(b.findViewById(R.id.image_share)); // shares the picture; notifications need not be allowed
        // The share chooser's inner intent must carry a JPEG image.
        assertEquals("image/jpeg", shadowOf(b).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
    }

    @Test
    public void ratePromptOnTwentiethStart() {
        seed();
        // The count is 19 before this start, so this start is the twentieth, and the rate prompt
        // is expected.
        prefs().edit().putInt("app_rate_count", 19).commit();
        M_A a = home().get();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.rta_dialog_message), text(d.getWindow().getDecorView(), R.id.text_desc));
        click(d.findViewById(R.id.ok_btn));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=seldavio.lovecounter", i.getDataString());
        // Accepting the prompt records `app_rate256` as true.
        assertTrue(prefs().getBoolean("app_rate256", false));

        prefs().edit().putInt("app_rate_count", 39).commit();
        int before = ShadowDialog.getShownDialogs().size();
        M_A b = home().get();
        // Only the dialogs shown since the second home start are checked; none of them may be the
        // rate prompt, even though the count is set to 39.
        for (Dialog x : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
            TextView t = x.findViewById(R.id.text_desc);
            assertTrue(t == null || !t.getText().toString().equals(b.getString(R.string.rta_dialog_message)));
        }
    }
}
