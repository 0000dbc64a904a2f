/*
 * Robolectric test that HeartBeatView takes scaleFactor and duration from XML attributes. It also
 * checks that after start() the view is running with its scale grown by the factor, and that after
 * stop() it stops and settles back to a scale of 1 on both axes.
 */
package seldavio.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;
import seldavio.lovecounter.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeartBeatViewTest {

    /**
     * Each step moves the clock 16 ms forward and runs the main looper's due work, roughly one
     * frame.
     */
    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void beatsAfterStartAndSettlesAfterStop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeartBeatView heart = new HeartBeatView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.scaleFactor, "0.5")
                .addAttribute(R.attr.duration, "100")
                .build());
        activity.setContentView(heart);
        assertEquals(0.5f, heart.getScaleFactor(), 0.001f);
        assertEquals(100, heart.getDuration());
        // From here on, frames come only from frames(), so the scale is checked at known times.
        ShadowChoreographer.setPaused(true);

        heart.start();
        frames(9);
        assertTrue(heart.isRunning());
        // After 9 frames (144 ms), the test expects 1 + scaleFactor = 1.5.
        assertEquals(1.5f, heart.getScaleX(), 0.01f);

        heart.stop();
        // 40 frames (640 ms) give the animation time to settle after stop().
        frames(40);
        assertFalse(heart.isRunning());
        assertEquals(1f, heart.getScaleX(), 0.01f);
        assertEquals(1f, heart.getScaleY(), 0.01f);
    }
}
