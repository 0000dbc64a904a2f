/*
 * Robolectric tests of the quiz game, its leaderboard, the zodiac test and the ads-loading screen,
 * driven against a local backend from TestBackend.start(). The backend records the form fields of
 * each request, and the tests read them back through server.requests() by index. Helpers are
 * shared across tests: openQuiz logs a player in through the app's preferences and opens Q_F,
 * answer picks a card by the RIGHT list, and player posts another player's data straight to the
 * server. Frames are paused before each test, and any server a test started is stopped after it.
 */
package seldavio.lovecounter;

import static seldavio.lovecounter.StartJobsTest.click;
import static seldavio.lovecounter.StartJobsTest.run;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.dialog.AppPrefs;
import app.dialog.StoragePaths;
import backend.BackendServer;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import nl.dionsegijn.konfetti.xml.KonfettiView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import seldavio.lovecounter.love_h.PreActNew;
import seldavio.lovecounter.love_h.SignTst;
import seldavio.lovecounter.love_h.SignTst_End;
import seldavio.lovecounter.love_qu.Ad_R_Act;
import seldavio.lovecounter.love_qu.G_Lists;
import seldavio.lovecounter.love_qu.Q_Act;
import seldavio.lovecounter.love_qu.Q_F;

/** The quiz game, its leaderboard, the zodiac test and the ads-loading screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone: the answer list shows all four answers
public class GameJobsTest {
    /**
     * Set only by tests that need the backend; it stays null for the others, which stop() checks.
     */
    BackendServer server;
    /**
     * Written before each activity is built, so values such as name, isLoggedIn and game_stars are
     * in place when the activity starts.
     */
    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("seldavio.lovecounter", Context.MODE_PRIVATE);

    /** Q_F as the online "Love quiz" row opens it, for a player logged in by the home screen's token call. */
    Q_F openQuiz() throws Exception {
        // Kept in the field so stop() shuts this server down after the test.
        server = TestBackend.start();
        // commit() writes synchronously, so the values are stored before the activity below is
        // created.
        prefs.edit().putString("name", "Ann").putBoolean("isLoggedIn", true).commit();
        // The image URL points at the backend's second address, so the screen's picture also comes
        // from the local server.
        Intent i = new Intent().putExtra("post_id", 31).putExtra("title", "Love quiz").putExtra("desc", "How well do you know love?")
                .putExtra("image", server.secondaryUrl() + "play_quiz.png").putExtra("part", "game");
        // setup() takes the activity through create, start and resume, so the returned Q_F is
        // already on screen.
        return Robolectric.buildActivity(Q_F.class, i).setup().get();
    }

    @Before
    public void frames() {
        ShadowChoreographer.setPaused(true); // frames only as the test advances the clock (the game's timer runs on them)
    }

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /** The ads-loading screen shows its dialog, then closes it and itself after 1 s. */
    @Test
    public void adsLoadingScreenShowsDialogAndCloses() {
        Ad_R_Act act = Robolectric.buildActivity(Ad_R_Act.class).setup().get();
        // The dialog the screen opened during setup().
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(act.getString(R.string.adsloading),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Runs every main-looper task due within 1.1 s, just past the screen's 1 s close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(dialog.isShowing());
        assertTrue(act.isFinishing());
    }

    /** A user who is not premium meets the premium dialog: "exit" leaves, "premium" opens PreActNew. */
    @Test
    public void signTestIsGatedByPremiumDialog() {
        SignTst act = Robolectric.buildActivity(SignTst.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.uyumanaliz), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The "exit" button closes the screen without starting another one.
        click(dialog.findViewById(R.id.notr_btn));
        assertTrue(act.isFinishing());
        assertNull(shadowOf(act).getNextStartedActivity());

        // A fresh SignTst, to try the other button of the same dialog.
        act = Robolectric.buildActivity(SignTst.class).setup().get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        assertEquals(PreActNew.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
        // Opening the premium screen does not make the user premium.
        assertFalse(AppPrefs.isPremium(act));
    }

    /** Behind the premium gate, the two signs picked in SignTst's sheet reach SignTst_End, which shows the server's
     *  analysis: names, texts, percentage bars. */
    @Test
    public void signAnalysisShowsServerResult() throws Exception {
        server = TestBackend.start();
        SignTst pick = Robolectric.buildActivity(SignTst.class).setup().get();
        // The premium dialog is still shown here, yet the sign sheet below can still be used.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(pick.getString(R.string.devam), ((TextView) pick.findViewById(R.id.sign_contunue)).getText().toString());
        // Each pair is a sign slot and the row index to pick in the sign list.
        int[][] choices = {{R.id.sign_1, 2}, {R.id.sign_2, 4}}; // Gemini, Leo
        for (int[] c : choices) {
            click(pick.findViewById(c[0]));
            // The sign list is looked up through the window's decor view rather than the
            // activity's content.
            RecyclerView signs = pick.getWindow().getDecorView().findViewById(R.id.recyclerView);
            click(HomeJobsTest.row(signs, c[1]).itemView.findViewById(R.id.text_title));
        }
        click(pick.findViewById(R.id.sign_contunue));
        // Builds SignTst_End from the intent SignTst started, so the two picked signs arrive as
        // its extras.
        SignTst_End act = Robolectric.buildActivity(SignTst_End.class, shadowOf(pick).getNextStartedActivity()).setup().get();
        assertTrue(act.findViewById(R.id.progress_layout).isShown());
        // Lets the loading screen's timed steps run before waiting on the server's answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        ViewGroup bars = act.findViewById(R.id.custprg_layout);
        // The bars are filled only after the backend answers, so the test waits for the first one.
        TestBackend.await(() -> bars.getChildCount() > 0);
        // Index 0 is the first request, and the chosen signs go out as kadin_burc and erkek_burc.
        assertEquals("signtst_load", server.requests().get(0).get("islem"));
        assertEquals("Gemini", server.requests().get(0).get("kadin_burc"));
        assertEquals("Leo", server.requests().get(0).get("erkek_burc"));
        assertEquals("Gemini & Leo", ((TextView) act.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Gemini", ((TextView) act.findViewById(R.id.sign1_txt)).getText().toString());
        assertEquals(3, ((ViewGroup) act.findViewById(R.id.description_layout)).getChildCount());
        assertEquals(5, bars.getChildCount());
        String[] titles = {"Love", "Passion", "Communication", "Trust", "Friendship"};
        for (int i = 0; i < 5; i++) {
            TextView title = bars.getChildAt(i).findViewById(R.id.textView_title_1);
            assertTrue(title.isShown());
            assertEquals(titles[i], title.getText().toString());
            TextView percent = bars.getChildAt(i).findViewById(R.id.textView_percent_1);
            assertTrue(percent.isShown());
            // A percentage shows as digits followed by a percent sign, for example "72%".
            assertTrue(percent.getText().toString().matches("\\d+%"));
        }
        assertFalse(act.findViewById(R.id.progress_layout).isShown());
        assertFalse(AppPrefs.isPremium(act));
    }

    /** A player without a profile (using a stock avatar at home) picks a name and an avatar; a premium avatar opens
     *  the premium screen instead; the profile, stars and points show; an e-mail address reaches the server. */
    @Test
    public void quizPlayerPicksNameAndAvatar() throws Exception {
        // A stock avatar at home means no own photo, so the list holds 5 avatars here and 6 in the
        // photo test.
        prefs.edit().putString("avatar_name", "female_1").commit();
        Q_F act = openQuiz();
        TestBackend.await(() -> act.findViewById(R.id.EditText01) != null);
        RecyclerView avatars = act.findViewById(R.id.recyclerView);
        TestBackend.await(() -> avatars.getChildCount() == 5);
        // The fifth avatar (index 4) is the premium one; its text_prm label is visible.
        View premium = avatars.getChildAt(4);
        assertEquals(View.VISIBLE, premium.findViewById(R.id.text_prm).getVisibility());
        ((EditText) act.findViewById(R.id.EditText01)).setText("annie");
        click(premium.findViewById(R.id.prf_item_convert_id));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(PreActNew.class.getName(), next.getComponent().getClassName());
        assertEquals("game", next.getStringExtra("activity"));
        // Still only one request: picking the premium avatar sent no profile update.
        assertEquals(1, server.requests().size());
        assertFalse(AppPrefs.isPremium(act));

        // The second avatar (index 1) is free, and the request sent for it names avatar_2.png.
        click(avatars.getChildAt(1).findViewById(R.id.prf_item_convert_id));
        TestBackend.await(() -> ((TextView) act.findViewById(R.id.text_name)).getText().toString().contains("@annie"));
        assertEquals("update_nameprf", server.requests().get(1).get("islem"));
        assertTrue(server.requests().get(1).get("prf").endsWith("avatar_2.png"));
        // A new player starts with 5 stars and 0 points.
        assertEquals("5", ((TextView) act.findViewById(R.id.coin_text)).getText().toString());
        assertEquals("0", ((TextView) act.findViewById(R.id.total_point_text)).getText().toString());

        click(act.findViewById(R.id.btn_mail));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_mail)).setText("ann@example.org");
        click(dialog.findViewById(R.id.ok_btn));
        // Waits until the last recorded request is the e-mail update, whatever came before it.
        TestBackend.await(() -> "update_game_email".equals(server.requests().get(server.requests().size() - 1).get("islem")));
        assertEquals("ann@example.org", server.requests().get(server.requests().size() - 1).get("email"));
    }

    /** A player whose home avatar is an own photo picks it for the game: the photo goes to the server, then the profile. */
    @Test
    public void quizPlayerUploadsOwnPhoto() throws Exception {
        // Writes a real 8 by 8 PNG where the app keeps the home profile photo, so the game offers
        // it as an extra first avatar.
        File photo = new File(StoragePaths.getLoveCounterDir() + StoragePaths.getProfilePath() + "profile_pic");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Q_F act = openQuiz();
        TestBackend.await(() -> act.findViewById(R.id.EditText01) != null);
        RecyclerView avatars = act.findViewById(R.id.recyclerView);
        // Six avatars: the own photo plus the five that are shown without a photo.
        TestBackend.await(() -> avatars.getChildCount() == 6);
        ((EditText) act.findViewById(R.id.EditText01)).setText("annie");
        // Index 0 is the own photo.
        click(avatars.getChildAt(0).findViewById(R.id.prf_item_convert_id));
        TestBackend.await(() -> server.requests().size() > 1 && "prf_upload".equals(server.requests().get(1).get("islem")));
        // Request 1 is the upload; request 2 is the profile update, which points at the uploaded
        // file with a .png ending.
        assertEquals("prf_user_test-device", server.requests().get(1).get("file_name"));
        TestBackend.await(() -> ((TextView) act.findViewById(R.id.text_name)).getText().toString().contains("@annie"));
        assertTrue(server.requests().get(2).get("prf").endsWith("prf_user_test-device.png"));
    }

    /**
     * Texts of the right answers across the backend's questions; any other answer text counts as
     * wrong.
     */
    static final List<String> RIGHT = Arrays.asList("Rose", "14 February", "Venus", "Shakespeare", "Heart", "Cupid");

    /** The answer card of the shown question that is (or is not) right. */
    static View answer(RecyclerView answers, boolean right) {
        // Walks the visible answer rows and returns the first card whose text is, or is not, in
        // RIGHT. For example, right = false returns the first answer not on the list.
        for (int i = 0; i < answers.getChildCount(); i++) {
            View card = answers.getChildAt(i).findViewById(R.id.card_ans);
            if (RIGHT.contains(((TextView) answers.getChildAt(i).findViewById(R.id.text__ans)).getText().toString()) == right) return card;
        }
        // No shown answer matched, which fails the test.
        throw new AssertionError("no such answer");
    }

    /** Q_Act asks the server's questions on a timer; a right answer scores with konfetti, a wrong one costs a star and the
     *  result goes to the server, whose totals show. */
    @Test
    public void quizRightAnswerScoresWrongAnswerCostsAStar() throws Exception {
        server = TestBackend.start();
        prefs.edit().putString("name", "Ann").putBoolean("isLoggedIn", true).commit();
        Q_Act act = Robolectric.buildActivity(Q_Act.class, new Intent().putExtra("card_color", "#B93178")).setup().get();
        System.out.println("U1 " + android.os.SystemClock.uptimeMillis());
        RecyclerView answers = act.findViewById(R.id.recycler_answers);
        // Waits for the four answers of the first question to come from the backend and be laid
        // out.
        TestBackend.await(() -> answers.getChildCount() == 4);
        CircularProgressBar timer = act.findViewById(R.id.circularProgressBar);
        assertEquals(26f, timer.getProgressMax(), 0); // the first game's timer
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals("5", ((TextView) act.findViewById(R.id.star_text)).getText().toString());
        String first = ((TextView) act.findViewById(R.id.text_soru)).getText().toString();
        click(answer(answers, true));
        run(1000);
        // Shortly after a right answer, the konfetti is running.
        assertTrue(((KonfettiView) act.findViewById(R.id.konfettiView)).isActive());
        run(2500);
        // Later, a new question is shown and the right answer has earned 5 points.
        assertNotEquals(first, ((TextView) act.findViewById(R.id.text_soru)).getText().toString());
        assertEquals("5", ((TextView) act.findViewById(R.id.game_point_text)).getText().toString());

        click(answer(answers, false));
        run(2500);
        // The wrong answer drops the stars from 5 to 4 and opens the result dialog.
        assertEquals("4", ((TextView) act.findViewById(R.id.star_text)).getText().toString());
        Dialog result = ShadowDialog.getLatestDialog();
        // The dialog's total comes from the backend's reply, so the test waits for it.
        TestBackend.await(() -> ((TextView) result.findViewById(R.id.text_total)).getText().toString().equals("5"));
        // The last request is the game result: one right answer, one wrong answer, and 4 stars
        // left.
        Map<String, String> sent = server.requests().get(server.requests().size() - 1);
        assertEquals("game_update_new", sent.get("islem"));
        assertEquals("1", sent.get("true_count"));
        assertEquals("1", sent.get("false_count"));
        assertEquals("4", sent.get("star"));
    }

    /** A timeout costs the last star; with no stars left the rewarded ad is asked for; none comes, so
     *  the game gives one star and loads the questions again, as the code says. */
    @Test
    public void quizTimeoutCostsLastStarThenNoAdGivesOneStar() throws Exception {
        server = TestBackend.start();
        // One star left, and the tutorial marked as shown.
        prefs.edit().putString("name", "Ann").putBoolean("isLoggedIn", true).putInt("game_stars", 1).putBoolean("game_tutorial_shown", true).commit();
        Q_Act act = Robolectric.buildActivity(Q_Act.class, new Intent().putExtra("card_color", "#B93178")).setup().get();
        RecyclerView answers = act.findViewById(R.id.recycler_answers);
        TestBackend.await(() -> answers.getChildCount() == 4);
        // Runs past the question timer, so the timeout takes the last star (1 becomes 0).
        run(21500);
        assertEquals("0", ((TextView) act.findViewById(R.id.star_text)).getText().toString());
        // Request 0 loads the questions; request 1 reports the result with 0 stars.
        TestBackend.await(() -> server.requests().size() == 2);
        assertEquals("0", server.requests().get(1).get("star"));

        // A new game with no stars: no rewarded ad comes, so the game starts with one star.
        Q_Act again = Robolectric.buildActivity(Q_Act.class, new Intent().putExtra("card_color", "#B93178")).setup().get();
        RecyclerView againAnswers = again.findViewById(R.id.recycler_answers);
        TestBackend.await(() -> againAnswers.getChildCount() == 4);
        assertEquals("1", ((TextView) again.findViewById(R.id.star_text)).getText().toString());
    }

    /** Another player's profile and game result, as their app sends them. */
    void player(String device, String name, int point) throws Exception {
        // Each player sends two forms to the backend's main address: a profile first, then a game
        // result with its points.
        for (String form : new String[]{"islem=update_nameprf&prf=avatar&user_name=", "islem=game_update_new&point=" + point + "&user_name="}) {
            HttpURLConnection c = (HttpURLConnection) new URL(server.primaryUrl()).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write((form + name + "&deviceid=" + device).getBytes());
            // Reading the whole response makes the request complete before the next one is sent.
            c.getInputStream().readAllBytes();
        }
    }

    /** The leaderboard shows the server's rankings for this month, today and all time, with the top three. */
    @Test
    public void leaderboardShowsRankingsOfEachTab() throws Exception {
        server = TestBackend.start();
        // Points 30, 50, 10 and 20 rank as cem 50, bob 30, eve 20 and dan 10, which gives the
        // gold, silver, bronze and fourth-row checks below.
        player("d1", "bob", 30);
        player("d2", "cem", 50);
        player("d3", "dan", 10);
        player("d4", "eve", 20);
        G_Lists act = Robolectric.buildActivity(G_Lists.class, new Intent().putExtra("card_color", "#B93178")).setup().get();
        RecyclerView rows = act.findViewById(R.id.recycler_lists);
        // Waits for the four players' rows.
        TestBackend.await(() -> rows.getChildCount() == 4);
        assertEquals("Today|This month|All time", ((TextView) act.findViewById(R.id.text_tab_today)).getText() + "|"
                + ((TextView) act.findViewById(R.id.text_tab_thismonth)).getText() + "|" + ((TextView) act.findViewById(R.id.text_tab_alltime)).getText());
        // Requests 0 to 7 are the eight forms sent by player(), so index 8 is the leaderboard's
        // first request, asking for this month.
        assertEquals("tab_thismonth", server.requests().get(8).get("tab"));
        assertEquals("This month", ((TextView) act.findViewById(R.id.text_title)).getText().toString());
        assertEquals("cem", ((TextView) act.findViewById(R.id.text_gold_name)).getText().toString());
        // Silver is bob, with 30 points.
        assertEquals("30 points", ((TextView) act.findViewById(R.id.text_silver_point)).getText().toString());
        assertEquals("eve", ((TextView) act.findViewById(R.id.text_bronz_name)).getText().toString());
        assertEquals("dan", ((TextView) rows.getChildAt(3).findViewById(R.id.text_name)).getText().toString());
        click(act.findViewById(R.id.image_notification));
        Dialog info = ShadowDialog.getLatestDialog();
        // The info dialog counts the 4 players the backend knows.
        assertTrue(((TextView) info.findViewById(R.id.message)).getText().toString().contains("4 players"));
        click(info.findViewById(R.id.cancel_btn));
        assertFalse(info.isShowing());
        click(act.findViewById(R.id.text_tab_today));
        // Each tab click loads that tab's ranking from the backend, so the title changes only once
        // the reply arrives.
        TestBackend.await(() -> ((TextView) act.findViewById(R.id.text_title)).getText().toString().equals("Today"));
        click(act.findViewById(R.id.text_tab_alltime));
        TestBackend.await(() -> ((TextView) act.findViewById(R.id.text_title)).getText().toString().equals("All time"));
        // With all-time rankings, cem still leads with the most points.
        assertEquals("cem", ((TextView) act.findViewById(R.id.text_gold_name)).getText().toString());
    }
}
