package seldavio.lovecounter;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import seldavio.lovecounter.love_sp.Splash_Setting;

/**
 * Starts the app the way a launcher does, inside Robolectric: the manifest's Application, then its launcher
 * activity; follows the activities each screen starts, prints each screen's text and writes a screenshot of each
 * to target/screens/. On a fresh install it fills the first-run setup through its views, so it ends on the home
 * screen. The app talks to the backend stand-in (stubs/backend) on 127.0.0.1. Not part of the test suite (the name does not end in Test):
 *   mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    /**
     * Follows at most five started activities and stops earlier once a screen starts none. Each
     * screen gets 3 s of simulated time before its text and screenshot are taken.
     */
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity, and the assert below stops
        // the run there.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity", intent);
        System.out.println("application: " + context.getClass().getName());
        // the backend stand-in on 127.0.0.1 instead of the app's own (hidden) addresses
        backend.BackendServer server = TestBackend.start();
        System.out.println("backend stand-in: " + server.primaryUrl());
        // the home screen's heart beats forever: frames run only as run() advances the clock
        ShadowChoreographer.setPaused(true);
        // The limit of five keeps a chain of screens that keep starting activities from looping
        // forever.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            run(3000);
            show(activity, screen + "-" + cls.getSimpleName());
            if (activity instanceof Splash_Setting) setUp((Splash_Setting) activity, screen);
            View sheet = activity.findViewById(R.id.btn_exit); // the first-launch news sheet over the home screen
            if (sheet != null && sheet.isShown()) {
                click(sheet);
                show(activity, screen + "a-" + cls.getSimpleName() + "-sheet-closed");
            }
            // Takes one started intent per screen. A null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        server.stop();
    }

    /** First run: fills the setup screens as a user does (gender, own and partner's details, the meeting date). */
    private static void setUp(Splash_Setting a, int screen) throws Exception {
        click(a.findViewById(R.id.button_erkek));
        // requireView throws unless the fragment's view exists, so the click above must already
        // have shown it.
        View me = a.getSupportFragmentManager().findFragmentByTag("Splash_Fr2").requireView();
        ((TextView) me.findViewById(R.id.edittext_name)).setText("Ali");
        click(me.findViewById(R.id.textView_birthday));
        pickDate(1990, 4, 15);
        show(a, screen + "a-ProfileFragment");
        click(me.findViewById(R.id.button_next2));
        View partner = a.getSupportFragmentManager().findFragmentByTag("Splash_Fr3").requireView();
        ((TextView) partner.findViewById(R.id.edittext_name3)).setText("Ayse");
        click(partner.findViewById(R.id.textView_birthday3));
        pickDate(1992, 1, 3);
        show(a, screen + "b-PartnerSetupFragment");
        click(partner.findViewById(R.id.button_next3));
        View summary = a.getSupportFragmentManager().findFragmentByTag("Splash_Fr4").requireView();
        click(summary.findViewById(R.id.button_tanisma));
        pickDate(2020, 1, 14);
        show(a, screen + "c-SplashSummaryFragment");
        click(summary.findViewById(R.id.button_next4));
    }

    /**
     * Works in 16 ms steps, about one frame each. run(3000) does 188 steps, which is 3008 ms. With
     * the Choreographer paused, frames and delayed messages run only as the clock moves, and
     * idle() then runs whatever has come due.
     */
    private static void run(int ms) {
        for (int t = 0; t < ms; t += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void click(View v) {
        run(700); // past the app's click debounce
        v.performClick();
        // Gives the click's transitions and follow-up work time to finish before the next step.
        run(1000);
    }

    /** Sets the date in the open date picker and presses its OK. */
    private static void pickDate(int year, int month, int day) {
        // The cast fails unless the last click opened a DatePickerDialog.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        // Calling onClick with BUTTON_POSITIVE hands the date to the dialog's listener, as the OK
        // button would.
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
        run(500);
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("screen " + name + ": " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        print(decor);
        // The screen number prefix, with a, b or c for steps within a screen, keeps the files in
        // visiting order.
        write(decor, new File("target/screens/" + name + ".png"));
    }

    private static void print(View v) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }

    private static void write(View root, File out) throws Exception {
        // Measures and lays out at the decor's current size so that draw uses fresh bounds.
        // createBitmap throws if the width or height is 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        // At xhdpi (2x), the 360×640 dp screen is about 720×1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("  screenshot: " + out.getPath());
    }
}
