/*
 * Drives the premium purchase screen and the banner-bearing screens through Robolectric against a
 * local test backend, checking that neither an unpaid purchase, a reported purchase nor the daily
 * call turns the user premium. Every test here calls TestBackend.start before anything else,
 * because the @After method stops that server and clears the purchases the static BillingClient
 * holds. open() loads the offer and waits until the 3-year button is visible, so later assertions
 * can read the server's recorded requests in order.
 */
package seldavio.lovecounter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import backend.BackendServer;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import java.time.Duration;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import app.dialog.AppPrefs;
import seldavio.lovecounter.love_h.PreActNew;
import seldavio.lovecounter.love_h.M_A;
import seldavio.lovecounter.love_h.AllCounterAct;
import seldavio.lovecounter.love_h.MeetAct;
import seldavio.lovecounter.love_h.timelove.TimeLove_Act;
import seldavio.lovecounter.love_ca.Cal_Act;
import seldavio.lovecounter.love_ga.Ga_Act;
import seldavio.lovecounter.love_set.PS_A;
import seldavio.lovecounter.love_qu.G_Lists;
import com.google.android.gms.ads.AdView;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import org.robolectric.RuntimeEnvironment;

/** The premium screen against the billing and backend stand-ins; the licence check stays in force. */
@RunWith(RobolectricTestRunner.class)
public class PremiumJobsTest {
    BackendServer server;

    @Before
    public void frames() {
        // With frames paused, looper idling does not keep running animation callbacks, so idle()
        // and the await loops can finish.
        ShadowChoreographer.setPaused(true); // the loading spinners animate for ever
    }

    @After
    public void stop() {
        server.stop();
        // The BillingClient purchase list is static, so a purchase added by one test would
        // otherwise be seen by the next.
        BillingClient.testOnlyClearPurchases();
    }

    /**
     * Moves the clock 700 ms forward so each click lands well after the previous one, then runs
     * everything the click queued on the main looper.
     */
    static void click(View v) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null while no message view exists yet, which lets await loops poll until the screen
     * shows a message.
     */
    static String cookie(PreActNew act) {
        TextView message = act.findViewById(R.id.tv_message);
        return message == null ? null : message.getText().toString();
    }

    /** The premium screen as the home badge opens it, with the server's offer loaded. */
    PreActNew open() throws Exception {
        server = TestBackend.start();
        PreActNew act = Robolectric.buildActivity(PreActNew.class).setup().get();
        // The 3-year button becomes visible only after the offer answer arrives, so this wait
        // means the first server request is complete.
        TestBackend.await(() -> act.findViewById(R.id.btn_12).getVisibility() == View.VISIBLE);
        return act;
    }

    /** The offer shows both plans; buying is answered unpaid and the user is told; the licence query finds no purchase. */
    @Test
    public void buyingUnpaidAndLicenceQueryLeaveTheUserNotPremium() throws Exception {
        PreActNew act = open();
        // Request 0 is the offer load made when the screen opens.
        assertEquals("pre_load", server.requests().get(0).get("islem"));
        assertEquals("1 year", ((TextView) act.findViewById(R.id.text_view_06_up)).getText().toString());
        assertEquals("3 years", ((TextView) act.findViewById(R.id.text_view_12_up)).getText().toString());
        assertEquals(View.VISIBLE, act.findViewById(R.id.btn_6).getVisibility());
        click(act.findViewById(R.id.btn_6));
        TestBackend.await(() -> cookie(act) != null);
        assertEquals(act.getString(R.string.hataolustu), cookie(act));

        // The licence query must not reach the server: the request count stays at 1, the offer
        // load only.
        click(act.findViewById(R.id.text_lisans));
        TestBackend.await(() -> act.getString(R.string.pre_inaktive).equals(cookie(act)));
        assertEquals(1, server.requests().size());
        assertFalse(AppPrefs.isPremium(act));
    }

    /** A purchase reported by the billing stand-in (a test's own call) is refused by the server's licence check:
     *  the user stays not premium and is shown the support message. */
    @Test
    public void reportedPurchaseIsRefusedBySupportMessage() throws Exception {
        // Added before the screen opens, so the purchase for product premium_3_years with order
        // GPA.1 is already there when the 3-year button is pressed.
        BillingClient.testOnlyAddPurchase(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"premium_3_years\",\"purchaseToken\":\"tok1\"}", "sig"));
        PreActNew act = open();
        click(act.findViewById(R.id.btn_12));
        // Request 1 is the registration that follows the purchase; waiting for a count of 2
        // ensures it was recorded before its fields are read.
        TestBackend.await(() -> server.requests().size() == 2);
        Map<String, String> register = server.requests().get(1);
        assertEquals("register", register.get("islem"));
        // The 3-year product is registered with year "3".
        assertEquals("3", register.get("year"));
        assertTrue(register.get("orderjson").contains("GPA.1"));
        TestBackend.await(() -> "The licence could not be confirmed".equals(cookie(act)));
        Dialog support = ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.satinalmaile), ((TextView) support.findViewById(R.id.title)).getText().toString());
        assertEquals(act.getString(R.string.prokayithata2), ((TextView) support.findViewById(R.id.message)).getText().toString());
        assertFalse(AppPrefs.isPremium(act));
    }

    /**
     * Depth-first search of the view tree that returns the first AdView found, or null when no
     * descendant is one.
     */
    static AdView banner(View v) {
        if (v instanceof AdView) return (AdView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            AdView found = banner(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Each screen with a banner asks the ads stand-in for one through AdUtil; none comes and the screen works on. */
    @Test
    public void bannerScreensWorkOnWithoutAnAd() throws Exception {
        server = TestBackend.start();
        // Marks first-run setup as done and fills the couple's names and dates, so each screen
        // opens past the welcome flow.
        RuntimeEnvironment.getApplication().getSharedPreferences("seldavio.lovecounter", 0).edit().putBoolean("Welcome", true)
                .putString("gender", "woman").putString("name", "Ann").putString("partner_name", "Bob").putString("contact_date", "01-01-2020")
                .putString("birthday", "10-08-1990").putString("partner_birthday", "05-03-1992").putBoolean("version242", true).commit();
        Class<?>[] screens = {M_A.class, Cal_Act.class, Ga_Act.class, TimeLove_Act.class, AllCounterAct.class, MeetAct.class, PS_A.class, G_Lists.class};
        for (Class<?> screen : screens) {
            // Every screen gets the same card_color extra, because the same loop builds all of
            // them.
            Activity act = Robolectric.buildActivity(screen.asSubclass(Activity.class), new Intent().putExtra("card_color", "#B93178")).setup().get();
            // 50 frames of 16 ms give each screen 800 ms of virtual time to request its banner.
            for (int t = 0; t < 50; t++) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                shadowOf(Looper.getMainLooper()).idle();
            }
            AdView ad = banner(act.getWindow().getDecorView());
            assertNotNull(screen.getSimpleName(), ad);
            // The home screen uses the banner unit id; every other screen in the list uses
            // banner_other.
            assertEquals(act.getString(screen == M_A.class ? R.string.banner : R.string.banner_other), ad.getAdUnitId());
            // A listener is attached even though no ad ever loads, and the screen must not finish
            // because of it.
            assertNotNull(ad.getAdListener());
            assertFalse(act.isFinishing());
        }
        // The home screen's daily call answered ispremium "null": the user stays not premium
        assertTrue(server.requests().stream().anyMatch(r -> "daily".equals(r.get("islem"))));
        assertFalse(AppPrefs.isPremium(RuntimeEnvironment.getApplication()));
    }
}
