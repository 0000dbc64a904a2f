/*
 * Tests the app's photo screens: the gallery Ga_Act with grouping, viewer, share, import,
 * slideshow and delete; the background picker PS_A with server pictures, the default and an own
 * cropped picture; and the profile picture crop during first-run setup. photos() seeds photos as
 * real PNG files in the gallery folder, each with a row in LoveDatabase. Most tests call offline()
 * so screens take their no-network path; the rest start TestBackend. Results pass between
 * separately built activities through receiveResult, and waits use TestBackend.await or idle.
 */
package seldavio.lovecounter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.dialog.AvatarBitmaps;
import app.dialog.StoragePaths;
import app.love.db.LoveDatabase;
import backend.BackendServer;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import seldavio.lovecounter.love_ga.CropActivity;
import seldavio.lovecounter.love_ga.Ga_Act;
import seldavio.lovecounter.love_ga.Page_A;
import seldavio.lovecounter.love_ga.SlideAct;
import seldavio.lovecounter.love_h.M_A;
import seldavio.lovecounter.love_k.CropActivityMulti;
import seldavio.lovecounter.love_set.PS_A;
import seldavio.lovecounter.love_sp.Profil_Picture;
import seldavio.lovecounter.love_sp.Splash_Setting;

@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        // The gallery may read images only with this permission; the Picasso provider gives
        // Picasso the context it loads images with.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // as on a device, Documents lies inside the external storage root
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // FileProvider keeps the roots it read in a static cache: drop those of an earlier test's folders
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    android.content.SharedPreferences prefs() {
        // The file name comes from the app's own string resource, so the test reads the same
        // preferences the app writes.
        return app.getSharedPreferences(app.getString(R.string.preferencs), Context.MODE_PRIVATE);
    }

    void offline() {
        // A null active network makes ConnectivityManager report no connection, so the screens
        // skip their server requests.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A real small PNG file. */
    static File png(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        // A real 90x90 RGB image, so BitmapFactory and the app's image code can decode it.
        ImageIO.write(new BufferedImage(90, 90, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    static File galleryDir() {
        // The two StoragePaths values are joined by plain concatenation, so the separator between
        // them comes from those strings.
        return new File(StoragePaths.getLoveCounterDir() + StoragePaths.getGalleryPath());
    }

    static void idle(int ms) {
        // idleFor moves the clock by ms and runs every task that falls due on the main looper
        // meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Finds the view showing this text under root and clicks it. */
    static boolean click(View v, String label) {
        // Depth-first; returns performClick's result for the first exact match. Unlike the finder
        // in OnlineJobsTest, it does not look at visibility.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), label)) return true;
        return false;
    }

    /**
     * Takes pairs of file name and time, in the form "2024 06 02 09:00:00"; each pair writes a PNG
     * and inserts its time row, so an odd count fails on the last name.
     */
    void photos(String... nameAndTime) throws Exception {
        LoveDatabase db = new LoveDatabase(app);
        db.openDatabase();
        for (int i = 0; i < nameAndTime.length; i += 2) {
            png(galleryDir(), nameAndTime[i]);
            db.insertTimelovePhotoTime(nameAndTime[i], nameAndTime[i + 1]);
        }
    }

    @Test
    public void galleryGroupsByDayAndSharesAPhoto() throws Exception {
        offline();
        // Three photos on two days, two on 2 June 2024 and one on 1 May 2023, so the grid has two
        // day headers.
        photos("IMG_old", "2023 05 01 10:00:00", "IMG_a", "2024 06 02 09:00:00", "IMG_b", "2024 06 02 11:00:00");
        Ga_Act a = Robolectric.buildActivity(Ga_Act.class).setup().get();
        TestBackend.await(() -> text(a, R.id.textView10).endsWith("(3)"));
        RecyclerView grid = a.findViewById(R.id.gridview);
        idle(700);
        // Grid child 0 is the newest day's header; children 1 and 2 are its two photos; child 3 is
        // the header of the older day.
        assertTrue(((TextView) grid.getChildAt(0)).getText().toString().endsWith("02 June 2024"));
        assertTrue(((TextView) grid.getChildAt(3)).getText().toString().endsWith("01 May 2023"));

        a.findViewById(R.id.image_grid_change).performClick();
        // The grid change button stores the new column count, 4, in grid_size.
        assertEquals(4, prefs().getInt("grid_size", 0));
        idle(100);

        grid.getChildAt(1).findViewById(R.id.image_layout).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        // The viewer's intent carries the whole photo list, and the entry at index 1 must be
        // IMG_b; the viewer then shows its position as "1 / 3".
        assertTrue(((java.util.List<model.BackgroundSpec>) open.getSerializableExtra("photos")).get(1).getPath().endsWith("IMG_b"));
        ActivityController<Page_A> viewer = Robolectric.buildActivity(Page_A.class, open).setup();
        Page_A page = viewer.get();
        assertEquals("1 / 3", text(page, R.id.text_page));
        idle(700);
        page.findViewById(R.id.image_share).performClick();
        // Sharing goes through a chooser, and the real send intent sits in its EXTRA_INTENT. The
        // stream URI must come from the app's FileProvider, point at a .jpg copy in
        // LoveCounter/Share, and decode as an image.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("seldavio.lovecounter.love_ga.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(".jpg"));
        assertNotNull(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(uri)));
        File shared = new File(StoragePaths.getExternalRoot(), "LoveCounter/Share/" + uri.getLastPathSegment());
        assertTrue(shared.exists());
        viewer.pause().stop().destroy();
        assertFalse(shared.exists()); // the viewer cleans up its share copy
    }

    @Test
    public void galleryImportsPickedImages() throws Exception {
        offline();
        Ga_Act a = Robolectric.buildActivity(Ga_Act.class).setup().get();
        TestBackend.await(() -> a.findViewById(R.id.textView6).getVisibility() == View.VISIBLE);
        idle(700);
        a.findViewById(R.id.image_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        // The gallery starts the picker with request code 57, which must match when the result is
        // handed back.
        assertEquals(57, add.requestCode);
        CropActivityMulti m = Robolectric.buildActivity(CropActivityMulti.class, add.intent).setup().get();
        Intent chooser = shadowOf(m).getNextStartedActivityForResult().intent;
        // Two picked images in ClipData, the way multi-select pickers return them.
        ClipData clip = new ClipData("", new String[]{"image/*"}, new ClipData.Item(Uri.fromFile(png(app.getCacheDir(), "p1.png"))));
        clip.addItem(new ClipData.Item(Uri.fromFile(png(app.getCacheDir(), "p2.png"))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(m).receiveResult(chooser, Activity.RESULT_OK, picked);
        RecyclerView strip = m.findViewById(R.id.recyclerview);
        TestBackend.await(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 2);
        idle(700);
        m.findViewById(R.id.next_fab).performClick();
        m.findViewById(R.id.text_save).performClick();
        TestBackend.await(m::isFinishing);
        // Saving writes one IMG_ file per picked image into the gallery folder.
        assertEquals(2, galleryDir().list((d, n) -> n.startsWith("IMG_")).length);
        shadowOf(a).receiveResult(add.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        TestBackend.await(() -> text(a, R.id.textView10).endsWith("(2)"));
    }

    @Test
    public void gallerySelectionStartsSlideshowAndDeletes() throws Exception {
        offline();
        photos("IMG_1", "2024 06 02 09:00:00", "IMG_2", "2024 06 02 11:00:00");
        Ga_Act a = Robolectric.buildActivity(Ga_Act.class).setup().get();
        TestBackend.await(() -> text(a, R.id.textView10).endsWith("(2)"));
        idle(700);
        RecyclerView grid = a.findViewById(R.id.gridview);
        // A long click starts the selection mode with one photo selected; the slide action sits in
        // the overflow, so it is run through the menu.
        grid.getChildAt(1).findViewById(R.id.image_layout).performLongClick();
        idle(100);
        Ga_Act.actionMode.getMenu().performIdentifierAction(R.id.action_slide, 0); // overflow item
        Intent slide = shadowOf(a).getNextStartedActivity();
        assertEquals(1, ((java.util.List<?>) slide.getSerializableExtra("photos")).size());
        SlideAct show = Robolectric.buildActivity(SlideAct.class, slide).setup().get();
        ImageView image = show.findViewById(R.id.image_slide);
        TestBackend.await(() -> image.getDrawable() != null);

        grid.getChildAt(1).findViewById(R.id.image_layout).performLongClick();
        idle(100);
        // Select all gives "2 selected"; the delete confirm is pressed by the R.string.evet label,
        // and then both files and the database row of IMG_1 must be gone.
        Ga_Act.actionMode.getMenu().performIdentifierAction(R.id.action_all, 0);
        assertEquals("2 selected", Ga_Act.actionMode.getTitle().toString());
        a.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.evet)));
        TestBackend.await(() -> a.findViewById(R.id.textView6).getVisibility() == View.VISIBLE);
        assertEquals(0, galleryDir().list().length);
        LoveDatabase db = new LoveDatabase(app);
        db.openDatabase();
        assertNull(db.getTimeloveCreated("IMG_1"));
    }

    @Test
    public void galleryHeaderShowsServerPhotosWhenNoneLocal() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            Ga_Act a = Robolectric.buildActivity(Ga_Act.class).setup().get();
            ViewPager pager = a.findViewById(R.id.viewpager);
            // With no local photos, the header pager fills from the server's galists reply, 4
            // pages here; tapping a page opens the background picker PS_A.
            TestBackend.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
            assertEquals("galists", server.requests().get(0).get("islem"));
            idle(700);
            ((ViewGroup) pager.getChildAt(1)).getChildAt(0).performClick();
            assertEquals(PS_A.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void galleryHeaderShowsTheDefaultPictureWhenTheServerFails() throws Exception {
        // The server is stopped at once, so the app's request fails and the header must fall back
        // to one visible default page.
        TestBackend.start().stop();
        Ga_Act a = Robolectric.buildActivity(Ga_Act.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        TestBackend.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1 && pager.getChildCount() == 1);
        assertTrue(pager.getChildAt(0).isShown());
    }

    @Test
    public void backgroundFromServerShowsOnHomeAndDefaultRemovesIt() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            RecyclerView grid = backgrounds();
            // The picker's first request is phlists. Picking item 2, a server picture, saves it as
            // IMG_background and closes the picker.
            assertEquals("phlists", server.requests().get(0).get("islem"));
            grid.getChildAt(2).findViewById(R.id.image_layout).performClick();
            TestBackend.await(() -> ((Activity) grid.getContext()).isFinishing());
            File bg = new File(StoragePaths.getLoveCounterDir() + StoragePaths.getBackgroundPath() + "IMG_background");
            int width = BitmapFactory.decodeFile(bg.getPath()).getWidth();

            // The first-run values let M_A open straight away; its header must then show the saved
            // background, matched by bitmap width.
            prefs().edit().putBoolean("Welcome", true).putString("gender", "man").putString("contact_date", "01-01-2020")
                    .putString("birthday", "10-08-1990").putString("partner_birthday", "05-03-1992").commit();
            ShadowChoreographer.setPaused(true);
            M_A home = Robolectric.buildActivity(M_A.class).setup().get();
            ImageView header = home.findViewById(R.id.htab_imageview);
            TestBackend.await(() -> header.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == width);

            // Picking item 0, the built-in default, deletes the saved file and sets arkaplan to 0.
            backgrounds().getChildAt(0).findViewById(R.id.image_layout).performClick();
            assertFalse(bg.exists());
            assertEquals(0, prefs().getInt("arkaplan", -1));
        } finally {
            server.stop();
        }
    }

    /** Opens the background picker and waits for the server's list after the built-in default. */
    RecyclerView backgrounds() {
        PS_A ps = Robolectric.buildActivity(PS_A.class).setup().get();
        RecyclerView grid = ps.findViewById(R.id.gridview);
        // Four items: the built-in default and the server's list. Waiting for more than 2 children
        // ensures getChildAt(2) is already laid out.
        TestBackend.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4 && grid.getChildCount() > 2);
        idle(700);
        return grid;
    }

    @Test
    public void backgroundFromOwnPictureIsCroppedTo8by9() throws Exception {
        offline();
        PS_A ps = Robolectric.buildActivity(PS_A.class).setup().get();
        idle(700);
        ps.findViewById(R.id.image_gallery).performClick();
        Intent chooser = shadowOf(ps).getNextStartedActivityForResult().intent;
        // The chooser result is an own picture given as a file URI, and the picker then opens
        // CropActivity.
        shadowOf(ps).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(app.getCacheDir(), "own.png"))));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, shadowOf(ps).getNextStartedActivity()).setup().get();
        idle(700);
        crop.findViewById(R.id.next_fab).performClick();
        TestBackend.await(() -> prefs().getInt("arkaplan", 0) == 1);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(prefs().getString("arkaplan_path", ""), size);
        // Only the image bounds are decoded, and the aspect ratio must be 8 by 9 within 0.01,
        // about 0.889; a 720x810 file would pass.
        assertEquals(8 / 9f, size.outWidth / (float) size.outHeight, 0.01);
    }

    @Test
    public void profilePhotoIsCroppedSavedAndShownInSetup() throws Exception {
        Splash_Setting setting = Robolectric.buildActivity(Splash_Setting.class).setup().get();
        idle(700);
        setting.findViewById(R.id.button_erkek).performClick();
        idle(1000);
        View form = setting.getSupportFragmentManager().findFragmentByTag("Splash_Fr2").requireView();
        RecyclerView avatars = form.findViewById(R.id.recyclerview2);
        // Position 13 in the avatar list is the add entry, which opens Profil_Picture for the own
        // profile picture.
        avatars.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.image_avatar).performClick(); // "add"
        Intent open = shadowOf(setting).getNextStartedActivity();
        assertEquals("profile_pic", open.getStringExtra("who_profile"));
        Profil_Picture crop = Robolectric.buildActivity(Profil_Picture.class, open).setup().get();
        Intent chooser = shadowOf(crop).getNextStartedActivityForResult().intent;
        shadowOf(crop).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(app.getCacheDir(), "me.png"))));
        idle(700);
        crop.findViewById(R.id.save_fab).performClick();
        TestBackend.await(crop::isFinishing);
        File saved = new File(shadowOf(crop).getResultIntent().getStringExtra("FilePath"));
        // The saved file's name is stored as profile_pic_name, and avatar_name is cleared to an
        // empty string.
        assertEquals(prefs().getString("profile_pic_name", ""), saved.getName());
        assertEquals("", prefs().getString("avatar_name", null));
        shadowOf(setting).receiveResult(open, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ImageView shown = form.findViewById(R.id.image_partner);
        // The cropped picture is 512 pixels wide both in the setup form and when loaded by
        // AvatarBitmaps; gender is set first because the home avatars depend on it.
        assertEquals(512, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        prefs().edit().putString("gender", "man").commit();
        assertEquals(512, AvatarBitmaps.loadAvatar(app, "avatar_name").getWidth()); // what the home avatars show
    }
}
