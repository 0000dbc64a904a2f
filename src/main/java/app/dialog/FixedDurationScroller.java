/*
 * Makes every scroll, started through either startScroll overload, last a fixed time whatever
 * duration is requested. The interpolator passed in shapes the motion.
 */
package app.dialog;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {
    /**
     * In milliseconds, the unit Scroller uses for durations.
     */
    private int duration = 500;
    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    // The requested duration is ignored; every scroll uses the fixed one.
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
