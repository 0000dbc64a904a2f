/*
 * Locates the wrapped view in window coordinates, reading its position anew on each call so the
 * results follow the view as it moves.
 */
package app.overlay.anchor;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * Represents an anchor around a view.
 */
public class ViewAnchor implements Anchor {
    private final View view;

    public ViewAnchor(View view) {
        this.view = view;
    }

    @Override
    public Point getCenter() {
        int[] viewLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        
        // Integer division truncates, so a view at x 10 with width 101 gives a center x of 60.
        int viewCenterX = viewLocation[0] + view.getWidth() / 2;
        int viewCenterY = viewLocation[1] + view.getHeight() / 2;
        
        return new Point(viewCenterX, viewCenterY);
    }

    @Override
    public Rect getBounds() {
        int[] viewLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        
        int left = viewLocation[0];
        int top = viewLocation[1];
        // Uses measured sizes rather than the laid-out sizes that getCenter reads, so the two can
        // differ until a layout pass settles them.
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();

        return new Rect(left, top, right, bottom);
    }
}
