package tooltip;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to pixels with the system display density.
 */
public class DpConverter {

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, giving 5.
     */
    public static int dpToPixels(int dp) {
        return Math.round(toPx(dp));
    }

    public static float toPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
