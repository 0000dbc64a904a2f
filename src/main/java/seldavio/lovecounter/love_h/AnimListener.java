/*
 * Hides the PhotoDetailActivity reaction row when an animation starts and shows it again when the
 * animation ends. Repeats change nothing, so the row stays hidden for the whole run.
 */
package seldavio.lovecounter.love_h;

import android.view.View;
import android.view.animation.Animation;

class AnimListener implements Animation.AnimationListener {

    private final PhotoDetailActivity detailActivity;

    AnimListener(PhotoDetailActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void onAnimationStart(Animation arg0) {
        detailActivity.phrsAllLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        detailActivity.phrsAllLayout.setVisibility(View.VISIBLE);
    }
}
