/*
 * Tests the app's online screens in Robolectric against a BackendServer that TestBackend starts
 * before each test and that is stopped after it. setUp writes the preferences the first-run setup
 * would leave, so the home activity M_A opens without going through setup. Each test builds
 * activities, taps views through click, and waits for server replies to render with
 * TestBackend.await. It then checks two things: the screen, through texts, find, row and cookie,
 * and the requests the server recorded, through last. post sends a form as another user's app
 * would, so a test can put data on the server before the app reads it.
 */
package seldavio.lovecounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.BackendServer;
import com.google.firebase.messaging.FirebaseMessaging;
import java.time.Duration;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;
import app.notification.NotificationRepository;
import seldavio.lovecounter.love_fcm.FirebaseMessagingService;
import seldavio.lovecounter.love_h.AllMoreOnlineAct;
import seldavio.lovecounter.love_h.LoveFragment;
import seldavio.lovecounter.love_act.ActivationAct;
import seldavio.lovecounter.love_act.AddActivity;
import seldavio.lovecounter.love_h.M_A;
import seldavio.lovecounter.love_h.PhotoDetailActivity;

/** The online jobs, against the backend stand-in started for each test. */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The file name must match the one the app reads, or none of the seeded first-run values would
     * reach it.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("seldavio.lovecounter", Context.MODE_PRIVATE);
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // what the first-run setup stores
        prefs.edit().putBoolean("Welcome", true).putString("gender", "woman").putString("name", "Ann").putString("birthday", "10-08-1990")
                .putString("partner_name", "Bob").putString("partner_birthday", "05-03-1992").putString("contact_date", "01-01-2020")
                .putString("avatar_name", "female_1").putString("partner_avatar_name", "male_1").putBoolean("version242", true).commit();
        // With frames paused, endless animations on the home screen move only when the clock does,
        // so idle() can return instead of running frames forever.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Scans the recorded requests from newest to oldest, so when several share an islem value the
     * latest one wins; returns null when there is none. For example, after the seeded comment_add
     * and the app's own reply, it returns the reply's fields.
     */
    private Map<String, String> last(String islem) {
        for (int i = server.requests().size() - 1; i >= 0; i--) if (islem.equals(server.requests().get(i).get("islem"))) return server.requests().get(i);
        return null;
    }

    static void click(View v) {
        // Moving the clock 700 ms first gets past the app's click debounce, so back-to-back clicks
        // in a test are not dropped; idle() then runs whatever the click posted to the main
        // looper.
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible text of a view tree, one line per text view. */
    static String texts(View v) {
        // A hidden view ends the walk for its whole subtree, so text under a GONE parent is left
        // out even if the child itself is VISIBLE.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Every TextView adds a line, an empty one just a newline; containers that are not
        // TextViews add only what their children add.
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The first visible text view showing exactly this text. */
    static TextView find(View v, String text) {
        // Depth-first, in child order, with exact string equality, so "Small things" does not
        // match "Small things!" and the first match in tree order is returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** The list row holding the text. */
    static View row(View root, String text) {
        View row = find(root, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    static String cookie(Activity a) {
        // The cookie bar is found by its tag on the decor view; null means no message is showing.
        View c = a.getWindow().getDecorView().findViewWithTag("org.aviran.cookiebar2.cookie");
        return c == null ? null : ((TextView) c.findViewById(R.id.tv_message)).getText().toString();
    }

    /** What another user's app sends to the server (form fields as key=value&...). */
    private void post(String form) throws Exception {
        // setDoOutput makes HttpURLConnection send the body as a POST to primaryUrl; asserting 200
        // makes a rejected seed fail the test right there, not later in a confusing check.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.primaryUrl()).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }

    /** Opens the row menu of the comment showing this text and picks the entry. */
    private void menu(RecyclerView list, String comment, int entry) {
        // Tapping image_delete opens the row's PopupMenu. The item at index entry is then fed
        // straight to its listener, and idle() runs what the listener posted.
        click(row(list, comment).findViewById(R.id.image_delete));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(entry));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home, logged in, once the server's feed is shown. */
    private M_A home() {
        // Sets isLoggedIn before the activity starts, unlike the push-token test, which checks
        // that the app sets it itself.
        prefs.edit().putBoolean("isLoggedIn", true).commit();
        M_A home = Robolectric.buildActivity(M_A.class).setup().get();
        // LoveFragment.onlineRecycler is a static field, so it is only usable after M_A's setup
        // has created the fragment.
        TestBackend.await(() -> find(LoveFragment.onlineRecycler, "Small things") != null);
        return home;
    }

    @Test
    public void homeRegistersThePushTokenAndAPushOpensTheApp() {
        Robolectric.buildActivity(M_A.class).setup();
        // The daily request is awaited first; the fcm request is then expected in the log as well.
        TestBackend.await(() -> last("daily") != null);
        // The token sent in the fcm request must be the one the Firebase library returns, and the
        // daily request must carry the same value.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), last("fcm").get("fcmid"));
        assertTrue(prefs.getBoolean("isLoggedIn", false));
        assertEquals(last("fcm").get("fcmid"), last("daily").get("fcmid"));

        // The service is built and started directly with the messaging action, so its notification
        // is posted within startCommand; with islem home, the notification's content intent must
        // open M_A.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "Hello").putExtra("content", "A new story")
                .putExtra("islem", "home").putExtra("img_url", server.secondaryUrl() + "push.png");
        Robolectric.buildService(FirebaseMessagingService.class, push).create().startCommand(0, 1);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Hello", shadowOf(n).getContentTitle().toString());
        assertEquals(M_A.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        Intent web = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "News").putExtra("content", "No link").putExtra("islem", "web");
        Robolectric.buildService(FirebaseMessagingService.class, web).create().startCommand(0, 2);
        // Matches by title across all notifications, since the earlier one is still posted and
        // index 0 need not be this one.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().stream()
                .anyMatch(m -> "News".equals(shadowOf(m).getContentTitle().toString())));
    }

    @Test
    public void homeShowsTheDailyFeed() {
        M_A home = home();
        // The counter line and the couple's names come from the seeded contact_date and names, Ann
        // and Bob.
        TestBackend.await(() -> texts(home.findViewById(R.id.notifi_all_layout)).contains("days together"));
        String feed = texts(LoveFragment.onlineRecycler);
        assertTrue(feed, feed.contains("Valentine's Day") && feed.contains("Love notes") && feed.contains("Small things"));
        assertTrue(texts(home.findViewById(R.id.notifi_all_layout)).contains("Ann & Bob"));
    }

    @Test
    public void moreOpensTheSectionListWhichPagesThroughTheServersList() {
        M_A home = home();
        click(find(LoveFragment.onlineRecycler, "See all"));
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals("love_notes", more.getStringExtra("table_name"));
        AllMoreOnlineAct list = Robolectric.buildActivity(AllMoreOnlineAct.class, more).setup().get();
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        // The first page holds 10 items. Scrolling by 100 px at a time, up to 40 times, reaches
        // the end and makes the list ask for more; await(() -> true) only lets pending work run
        // between scrolls.
        TestBackend.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10);
        for (int i = 0; i < 40 && grid.getAdapter().getItemCount() < 12; i++) {
            grid.scrollBy(0, 100);
            TestBackend.await(() -> true);
        }
        TestBackend.await(() -> grid.getAdapter().getItemCount() == 12);
        // The second page request sends next=10, the count already loaded, and brings 2 more, for
        // 12 in all.
        assertEquals("10", last("love_notes").get("next"));
        // The last row is only bound once scrolled into view, so its text is searched for after
        // the scroll.
        grid.scrollToPosition(11);
        TestBackend.await(() -> find(grid, "Stars") != null);
    }

    @Test
    public void anItemShowsTheServersReactionsAndAReactionChangesThem() throws Exception {
        // Another device's reaction goes first, so the item's count starts at 1 and the app's own
        // tap brings it to 2.
        post("islem=set_phrase&deviceid=other&tip_id=1&part=note&phrase=1");
        M_A home = home();
        TextView item = find(LoveFragment.onlineRecycler, "Small things");
        // Taps do nothing until a listener is set, which happens once the picture has loaded.
        TestBackend.await(item::hasOnClickListeners); // taps open the item once its picture is in
        click(item);
        PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView count = detail.findViewById(R.id.phrase_count);
        TestBackend.await(() -> "1".equals(count.getText().toString()));
        click(detail.findViewById(R.id.phrs_layout));
        View picker = detail.getSupportFragmentManager().findFragmentByTag("phraseDialog").requireView();
        click(picker.findViewWithTag("love"));
        TestBackend.await(() -> "2".equals(count.getText().toString()));
        assertEquals("2", last("set_phrase").get("phrase"));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.phrs_layout)).getChildCount());
    }

    @Test
    public void commentsAreListedWrittenAnsweredDeletedAndBlocked() throws Exception {
        // Eve's comment on post 21 is seeded first so the list has a row from another user to
        // reply to and block.
        post("islem=comment_add&deviceid=other&post_id=21&name=Eve&content=At+the+cinema");
        Intent open = new Intent(app, ActivationAct.class).putExtra("post_id", 21).putExtra("title", "What was your first date?")
                .putExtra("desc", "Tell us").putExtra("view", "1 comments").putExtra("date", "2024-03-01").putExtra("image", "").putExtra("part", "act");
        ActivationAct post = Robolectric.buildActivity(ActivationAct.class, open).setup().get();
        RecyclerView list = post.findViewById(R.id.recycler_lists);
        TestBackend.await(() -> find(list, "At the cinema") != null);

        click(post.findViewById(R.id.editButton));
        Intent write = shadowOf(post).getNextStartedActivity();
        AddActivity add = Robolectric.buildActivity(AddActivity.class, write).setup().get();
        click(add.findViewById(R.id.imageButton1));
        // Sending with an empty field shows the bosyok message instead of closing the screen.
        assertEquals(app.getString(R.string.bosyok), cookie(add));
        ((TextView) add.findViewById(R.id.editText1)).setText("By the sea");
        click(add.findViewById(R.id.imageButton1));
        TestBackend.await(add::isFinishing);
        // The two activities were built separately, so the result is handed back by hand; the list
        // then reloads and shows the new comment.
        shadowOf(post).receiveResult(write, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        TestBackend.await(() -> find(list, "By the sea") != null);

        menu(list, "At the cinema", 3); // reply
        AddActivity reply = Robolectric.buildActivity(AddActivity.class, shadowOf(post).getNextStartedActivity()).setup().get();
        ((TextView) reply.findViewById(R.id.editText1)).setText("Same here");
        click(reply.findViewById(R.id.imageButton1));
        TestBackend.await(reply::isFinishing);
        // The reply carries the id of the answered comment: Eve's seeded comment has 1000 and the
        // own comment "By the sea" has 1001.
        assertEquals("1000", last("comment_add").get("comment_id"));

        menu(list, "By the sea", 0); // delete own
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        TestBackend.await(() -> find(list, "By the sea") == null);
        assertEquals("1001", last("comment_delete").get("id"));

        menu(list, "At the cinema", 0); // block Eve
        ActivationAct again = Robolectric.buildActivity(ActivationAct.class, open).setup().get();
        RecyclerView list2 = again.findViewById(R.id.recycler_lists);
        // After the block, reopening the post hides Eve's comment, while the reply that names her
        // still shows.
        TestBackend.await(() -> find(list2, "@Eve Same here") != null);
        assertNull(find(list2, "At the cinema"));
    }

    @Test
    public void theBellMergesLocalRemindersWithTheServersNoticesAndDeletesOne() {
        // A reminder stored only on the device, to be merged with the server's notices in the bell
        // sheet.
        new NotificationRepository(app).addNotification("Dinner", "Time is up", 0);
        M_A home = home();
        click(home.findViewById(R.id.image_notification));
        View decor = home.getWindow().getDecorView();
        TestBackend.await(() -> find(decor, "New question") != null);
        // The sheet is the RecyclerView holding the Dinner row. It must list 2 items, the local
        // reminder first and then the server's "New question".
        RecyclerView sheet = (RecyclerView) row(decor, "Dinner").getParent();
        assertEquals(2, sheet.getAdapter().getItemCount());
        assertTrue(texts(sheet).indexOf("Dinner") < texts(sheet).indexOf("New question"));
        click(row(decor, "New question").findViewById(R.id.notifi_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        TestBackend.await(() -> sheet.getAdapter().getItemCount() == 1);
        // Deleting the server notice sends its id, 1, after the confirm dialog's OK.
        assertEquals("1", last("app_notifi_delete").get("id"));
    }
}
