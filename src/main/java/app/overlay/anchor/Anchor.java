package app.overlay.anchor;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Represents an anchor.
 */
public interface Anchor {
    /**
     * Returns the center of the target in window coordinates.
     * @return the center.
     */
    public Point getCenter();

    /**
     * Returns the bounds of the target in window coordinates.
     * @return the bounds.
     */
    public Rect getBounds();
}
