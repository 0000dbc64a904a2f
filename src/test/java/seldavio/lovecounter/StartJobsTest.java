package seldavio.lovecounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import seldavio.lovecounter.love_h.BirthdayAct;
import seldavio.lovecounter.love_h.M_A;
import seldavio.lovecounter.love_sp.Splash_Screen;
import seldavio.lovecounter.love_sp.Splash_Setting;

/** First-run setup, unlock and the home counter. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("seldavio.lovecounter", Context.MODE_PRIVATE);

    @Before
    public void installPicasso() {
        // Robolectric does not create the manifest's content providers; Picasso gets its context from its own.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The heart animation never ends: frames run only as the clock is advanced (see run).
        ShadowChoreographer.setPaused(true);
    }

    /** Lets ms of time pass, frame by frame. */
    static void run(int ms) {
        for (int t = 0; t < ms; t += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Advances the clock past the click debounce, clicks, and runs what is due. */
    static void click(View v) {
        run(700);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date in the latest date picker and confirms it. */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String cookie(Activity a) {
        View c = a.getWindow().getDecorView().findViewWithTag("org.aviran.cookiebar2.cookie");
        return c == null ? null : ((TextView) c.findViewById(R.id.tv_message)).getText().toString();
    }

    static View in(FragmentActivity a, String tag, int id) {
        return a.getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(id);
    }

    @Test
    public void firstRunSetupStoresTheCoupleAndOpensHome() {
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        run(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Splash_Setting.class.getName(), next.getComponent().getClassName());
        Splash_Setting setting = Robolectric.buildActivity(Splash_Setting.class, next).setup().get();

        click(setting.findViewById(R.id.button_erkek));
        run(500);
        RecyclerView grid = (RecyclerView) in(setting, "Splash_Fr2", R.id.recyclerview2);
        click(grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image_avatar));
        ((TextView) in(setting, "Splash_Fr2", R.id.edittext_name)).setText("Ali");
        TextView birthday = (TextView) in(setting, "Splash_Fr2", R.id.textView_birthday);
        click(birthday);
        pickDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        assertEquals(setting.getString(R.string.tanisma_ileri), cookie(setting));
        assertEquals("", birthday.getText().toString());
        click(birthday);
        pickDate(1990, 4, 15);
        click(in(setting, "Splash_Fr2", R.id.button_next2));

        ((TextView) in(setting, "Splash_Fr3", R.id.edittext_name3)).setText("Ayse");
        click(in(setting, "Splash_Fr3", R.id.textView_birthday3));
        pickDate(1992, 1, 3);
        click(in(setting, "Splash_Fr3", R.id.button_next3));

        click(in(setting, "Splash_Fr4", R.id.button_tanisma));
        pickDate(2015, 6, 20);
        click(in(setting, "Splash_Fr4", R.id.button_next4));

        assertEquals(M_A.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertEquals("man", prefs.getString("gender", ""));
        assertEquals("male_2", prefs.getString("avatar_name", ""));
        assertEquals("Ali|15-05-1990|Ayse|03-02-1992|20-07-2015", prefs.getString("name", "") + "|"
                + prefs.getString("birthday", "") + "|" + prefs.getString("partner_name", "") + "|"
                + prefs.getString("partner_birthday", "") + "|" + prefs.getString("contact_date", ""));
        assertTrue(prefs.getBoolean("Welcome", false));
    }

    @Test
    public void unlockWithTheStoredPasscode() {
        prefs.edit().putString("password", "1234").putString("ipucu", "our day").commit();
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        run(1000);
        assertTrue(splash.findViewById(R.id.button1).isShown());
        for (int id : new int[] {R.id.button1, R.id.button2, R.id.button3, R.id.button5}) click(splash.findViewById(id));
        assertEquals(splash.getString(R.string.sifreeslesmiyor), ((TextView) splash.findViewById(R.id.textView12)).getText().toString());
        click(splash.findViewById(R.id.button_ok));
        assertEquals("our day", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        for (int id : new int[] {R.id.button1, R.id.button2, R.id.button3, R.id.button4}) click(splash.findViewById(id));
        assertEquals(M_A.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsTheCoupleAndTheDaysAndOpensTheBigCounter() throws Exception {
        backend.BackendServer server = TestBackend.start();
        Calendar met = Calendar.getInstance();
        met.add(Calendar.DAY_OF_MONTH, -400);
        String metText = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(met.getTime());
        prefs.edit().putString("name", "Ali").putString("partner_name", "Ayse").putString("contact_date", metText)
                .putBoolean("Welcome", true).putBoolean("version242", true).commit();
        M_A home = Robolectric.buildActivity(M_A.class).setup().get();
        assertEquals("Ali", ((TextView) home.findViewById(R.id.text_name)).getText().toString());
        assertEquals("Ayse", ((TextView) home.findViewById(R.id.text_partner_name)).getText().toString());
        assertEquals("400", ((TextView) home.findViewById(R.id.center_title)).getText().toString());
        TextView seconds = home.findViewById(R.id.text_seconds);
        Thread.sleep(1100);
        run(1000);
        String first = seconds.getText().toString();
        Thread.sleep(1100);
        run(1000);
        assertNotEquals(first, seconds.getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.text_years)).getText().toString());

        click(home.findViewById(R.id.timer_layout));
        Intent big = shadowOf(home).getNextStartedActivity();
        assertEquals(BirthdayAct.class.getName(), big.getComponent().getClassName());
        BirthdayAct act = Robolectric.buildActivity(BirthdayAct.class, big).setup().get();
        Thread.sleep(200);
        run(100);
        server.stop();
        assertEquals("Ali & Ayse", ((TextView) act.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(((TextView) act.findViewById(R.id.text_yil)).getText().toString().startsWith("1 "));
        assertTrue(((TextView) act.findViewById(R.id.text_ay)).getText().toString().startsWith("13 "));
        assertTrue(((TextView) act.findViewById(R.id.text_gun)).getText().toString().startsWith("400 "));
        assertTrue(((TextView) act.findViewById(R.id.text_saniye)).getText().toString().startsWith("34,"));
    }
}
