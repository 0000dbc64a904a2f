/*
 * Hides the splash screen's frame by setting it to GONE once its fade-out animation ends; the
 * start and repeat callbacks do nothing.
 */
package seldavio.lovecounter.love_sp;

import android.view.View;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {
    final Splash_Screen screen;

    FadeOutListener(Splash_Screen activity) {
        screen = activity;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        screen.splashFrame.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
