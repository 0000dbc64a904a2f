package seldavio.lovecounter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.dialog.StoragePaths;
import app.love.db.LoveDatabase;
import app.photo.Detail;
import backend.BackendServer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import model.TimelineItem;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import seldavio.lovecounter.love_h.AllMoreOnlineAct;
import seldavio.lovecounter.love_h.MeetAct;
import seldavio.lovecounter.love_h.PhotoDetailActivity;
import seldavio.lovecounter.love_h.timelove.TimeLove_Act;

@RunWith(RobolectricTestRunner.class)
public class StoryJobsTest {
    BackendServer server;

    static Context c() { return RuntimeEnvironment.getApplication(); }

    @After
    public void stop() { if (server != null) server.stop(); }

    static SharedPreferences prefs() { return c().getSharedPreferences(c().getString(R.string.preferencs), Context.MODE_PRIVATE); }

    long sent(String islem) { return server.requests().stream().filter(r -> islem.equals(r.get("islem"))).count(); }

    /** Each row as the user reads it when scrolling: "date|title|description". */
    static List<String> rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        List<String> out = new ArrayList<>();
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
            rv.getAdapter().bindViewHolder(h, i);
            out.add(text(h.itemView, R.id.text_date) + "|" + text(h.itemView, R.id.text_title) + "|" + text(h.itemView, R.id.text_description));
        }
        return out;
    }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /** A tap as a user makes it: not within DebouncedClickListener's 600 ms of the previous one. */
    static void click(View v) { idle(700); v.performClick(); idle(100); }

    static void idle(int ms) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms)); }

    /** The custom dialog's button with this label (DialogHelper2.showCustomDialog). */
    static void press(String label) {
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.buttons_layout);
        for (int i = 0; i < buttons.getChildCount(); i++)
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(label)) { click(buttons.getChildAt(i)); return; }
        fail("no button " + label);
    }

    @Test
    public void timelineImportsOnceAddsDeletesCopiesAndSearches() throws Exception {
        server = TestBackend.start();
        prefs().edit().putString("gender", "man").putString("contact_date", "01-01-2020").putBoolean("show100", false).commit();
        TimeLove_Act a = Robolectric.buildActivity(TimeLove_Act.class).setup().get();
        TestBackend.await(() -> rows(a).toString().contains("Kiss Day"));
        List<String> rows = rows(a);
        assertTrue(rows.contains("10 April 2020|Together for 100 days|Together for 14 weeks"));
        assertTrue(rows.contains("01 January 2022|Together for 2 years|Together for 24 months"));
        assertFalse(rows.toString().contains("300 days")); // the hundreds only when the settings say so
        assertEquals("01 January 2020|The day we met|Our story starts here", rows.get(rows.size() - 1));
        assertTrue(rows.indexOf("06 July 2024|Kiss Day|International Kissing Day") < rows.indexOf("14 February 2024|Valentine's Day|The day of lovers"));

        TimeLove_Act b = Robolectric.buildActivity(TimeLove_Act.class).setup().get(); // second visit: no new import
        TestBackend.await(() -> rows(b).size() == rows.size());
        assertEquals(1, sent("time_love_local_load"));

        click(b.findViewById(R.id.image_add));
        View sheet = b.getWindow().getDecorView();
        RecyclerView stickers = sheet.findViewById(R.id.all_layout).findViewById(R.id.recyclerview);
        TestBackend.await(() -> stickers.getAdapter() != null && stickers.getChildCount() > 0);
        ((TextView) sheet.findViewById(R.id.editText1)).setText("First trip");
        ((TextView) sheet.findViewById(R.id.editText2)).setText("Paris together");
        click(sheet.findViewById(R.id.textView_date));
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.updateDate(2021, 5, 12);
        click(dp.getButton(Dialog.BUTTON_POSITIVE));
        click(sheet.findViewById(R.id.btn_color));
        GridView colours = ShadowDialog.getLatestDialog().findViewById(R.id.gridView1);
        shadowOf(colours).populateItems();
        colours.performItemClick(colours.getChildAt(0), 0, 0);
        click(stickers.getChildAt(0).findViewById(R.id.image_item));
        click(sheet.findViewById(R.id.textView_save));
        TestBackend.await(() -> rows(b).contains("12 June 2021|First trip|Paris together"));
        LoveDatabase db = new LoveDatabase(c());
        db.openDatabase();
        TimelineItem saved = db.getTimelineItems(c()).stream().filter(t -> "user".equals(t.getType()) && t.getTitle().contains("First trip")).findFirst().get();
        assertEquals(String.format("#%06X", 0xFFFFFF & c().getResources().getIntArray(R.array.color_sections_900)[0]), saved.getColor());
        assertTrue(saved.getImageUrl().endsWith("/sticker_heart.png"));

        RecyclerView rv = b.findViewById(R.id.recyclerview);
        int pos = rows(b).indexOf("12 June 2021|First trip|Paris together");
        rv.scrollToPosition(pos);
        TestBackend.await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.card_ans).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, menu.getListView().getAdapter().getCount()); // own entry: delete, copy
        shadowOf(menu).clickOnItem(0);
        press(c().getString(R.string.evet));
        assertFalse(rows(b).toString().contains("First trip"));
        assertFalse(db.getTimelineItems(c()).stream().anyMatch(t -> t.getTitle().contains("First trip")));

        rv.scrollToPosition(0);
        TestBackend.await(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_ans).performLongClick();
        menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, menu.getListView().getAdapter().getCount()); // milestone: copy only
        shadowOf(menu).clickOnItem(0);
        ClipboardManager cm = (ClipboardManager) c().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(rows(b).get(0).split("\\|", 2)[1].replace("|", "\n"), cm.getPrimaryClip().getItemAt(0).getText().toString());

        click(b.findViewById(R.id.imagesearch));
        android.widget.SearchView search = b.findViewById(R.id.searchView);
        search.setQuery("trip", false); // the deleted entry stays gone
        assertEquals(List.of(), rows(b));
        assertEquals(View.VISIBLE, b.findViewById(R.id.textView6).getVisibility());
        search.setQuery("kiss", false);
        assertEquals(List.of("06 July 2024|Kiss Day|International Kissing Day"), rows(b));
    }
    @Test
    public void timelineShowsItsOwnEntriesWhenTheImportFails() throws Exception {
        TestBackend.start().stop();
        prefs().edit().putString("gender", "man").putString("contact_date", "01-01-2020").commit();
        TimeLove_Act a = Robolectric.buildActivity(TimeLove_Act.class).setup().get();
        TestBackend.await(() -> rows(a).contains("01 January 2020|The day we met|Our story starts here"));
        assertTrue(a.findViewById(R.id.recyclerview).isShown());
    }

    /** Texts of the app's cookie toasts on this screen, oldest first. */
    static List<String> toasts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    static void collect(View v, List<String> out) {
        if (v.getId() == R.id.tv_message) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static void write(Activity a, String story) {
        click(a.findViewById(R.id.textView_save_edit)); // edit
        ((TextView) a.findViewById(R.id.story_edit)).setText(story);
        click(a.findViewById(R.id.textView_save_edit)); // save
        assertEquals(story, text(a.getWindow().getDecorView(), R.id.text_story));
    }

    @Test
    public void meetStoryWrittenEditedSharedPublishedAndDeleted() throws Exception {
        server = TestBackend.start();
        File bg = new File(StoragePaths.getLoveCounterDir() + StoragePaths.getBackgroundPath() + "IMG_background"); // the background picture
        bg.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(bg)) { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o); }
        Intent in = new Intent(c(), MeetAct.class).putExtra("name", "Ali").putExtra("partner_name", "Ayse").putExtra("contact", "01-01-2020");
        MeetAct a = Robolectric.buildActivity(MeetAct.class, in).setup().get();
        assertEquals("Ali & Ayse", text(a.getWindow().getDecorView(), R.id.toolbar_title));
        write(a, "We met at a bus stop.");
        MeetAct b = Robolectric.buildActivity(MeetAct.class, in).setup().get();
        assertEquals("We met at a bus stop.", text(b.getWindow().getDecorView(), R.id.text_story));
        write(b, "We met at a bus stop, in the rain.");
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(c().getDatabasePath("Loves").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cur = sql.rawQuery("SELECT text_desc FROM tablestory", null)) {
            assertEquals(1, cur.getCount()); // stored once
            cur.moveToFirst();
            assertEquals("We met at a bus stop, in the rain.", cur.getString(0));
        }

        click(b.findViewById(R.id.textView_share));
        Intent share = shadowOf(b).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("We met at a bus stop, in the rain.", share.getStringExtra(Intent.EXTRA_TEXT));

        click(b.findViewById(R.id.textView_share_home));
        TestBackend.await(() -> sent("setstory") == 1 && ShadowDialog.getLatestDialog().findViewById(R.id.buttons_layout) != null);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message).startsWith("Your story was published"));
        press(c().getString(R.string.tamam));
        TestBackend.await(() -> toasts(b).contains(c().getString(R.string.basarili)));
        Map<String, String> upload = server.requests().get(server.requests().size() - 1);
        assertEquals("story_upload", upload.get("islem"));
        assertEquals("story_test-device", upload.get("file_name"));

        prefs().edit().putBoolean("isLoggedIn", true).commit(); // M_A registered the push token with the server
        Intent list = new Intent(c(), AllMoreOnlineAct.class).putExtra("table_name", "love_story").putExtra("title", "Stories");
        AllMoreOnlineAct stories = Robolectric.buildActivity(AllMoreOnlineAct.class, list).setup().get();
        RecyclerView rv = stories.findViewById(R.id.recyclerview);
        TestBackend.await(() -> rv.getChildCount() > 0);
        click(rv.getChildAt(0).findViewById(R.id.text_title));
        Intent detailIntent = shadowOf(stories).getNextStartedActivity();
        assertEquals("Ali & Ayse", ((Detail) detailIntent.getSerializableExtra("data")).getName());
        PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, detailIntent).setup().get();
        click(detail.findViewById(R.id.button_more));
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(c().getString(R.string.sil), options.getListView().getAdapter().getItem(0)); // the owner may delete
        shadowOf(options).clickOnItem(0);
        TestBackend.await(() -> toasts(detail).contains("Your story was deleted"));

        click(b.findViewById(R.id.image_delete));
        press(c().getString(R.string.evet));
        assertNull(new LoveDatabase(c()) {{ openDatabase(); }}.getAdminStory());
        assertTrue(b.isFinishing());
    }
}
