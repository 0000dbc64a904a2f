/*
 * ImageLoader callback whose onLoaded ignores the success flag.
 */
package app.photo;

import app.dialog.ImageLoader;

public final class NoOpCallback implements ImageLoader.LoadCallback {
    @Override
    public void onLoaded(boolean success) {
    }
}
