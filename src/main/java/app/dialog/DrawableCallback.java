/*
 * Callback that receives a Drawable once it is ready.
 */
package app.dialog;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onDrawableReady(Drawable drawable);
}
