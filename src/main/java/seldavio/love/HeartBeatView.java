/*
 * Drives a looping heart pulse with the view's property animator. start() scales the view up,
 * shrinkListener scales it back down when that ends, and growListener scales it up again while
 * running stays true. The running flag says whether the loop should continue, and beating marks
 * that a chain of animations is active. As a result, stop() lets the current cycle finish, and
 * repeated start() calls never stack a second chain. The scale step and step duration come from
 * XML attributes or from the setters.
 */
package seldavio.love;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import seldavio.lovecounter.R;

/**
 * Heart pulse animation.
 */
public class HeartBeatView extends AppCompatImageView {
    Drawable icon;

    private boolean running = false;
    /**
     * True from start() until growListener sees running cleared at the end of a shrink, so it
     * spans the whole active animation chain.
     */
    private boolean beating = false;
    /**
     * Added to the current scale on each grow step, not set as an absolute scale; 0.2 takes a view
     * at scale 1.0 to 1.2.
     */
    float scaleFactor = 0.2f;
    /**
     * Always kept as the negation of scaleFactor, so each grow and shrink pair returns the view to
     * the scale it started from.
     */
    float negativeScaleFactor = -0.2f;
    int duration = 50;

    public HeartBeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        loadIcon();
    }

    private void loadIcon() {
        icon = ContextCompat.getDrawable(getContext(), R.drawable.heart);
        setImageDrawable(icon);
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        // Both defaults below apply when the attribute is absent from the layout. The array is
        // recycled in the finally block even if a read throws.
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HeartBeatView, 0, 0);

        try {
            scaleFactor = attributes.getFloat(R.styleable.HeartBeatView_scaleFactor, 0.2f);
            negativeScaleFactor = -scaleFactor;
            duration = attributes.getInteger(R.styleable.HeartBeatView_duration, 50);
        } finally {
            attributes.recycle();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public int getDuration() {
        return duration;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void start() {
        running = true;
        // When a chain is still running, setting running again is enough to keep it looping, so a
        // second chain is not started on top of it.
        if (beating)
            return;
        beating = true;
        animate()
                .scaleXBy(scaleFactor)
                .scaleYBy(scaleFactor)
                .setDuration(duration)
                .setListener(shrinkListener);
    }

    private final Animator.AnimatorListener shrinkListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator arg0) {
        }

        @Override
        public void onAnimationRepeat(Animator arg0) {
        }

        @Override
        public void onAnimationEnd(Animator arg0) {

            animate().scaleXBy(negativeScaleFactor)
                    .scaleYBy(negativeScaleFactor)
                    .setDuration(duration)
                    .setListener(growListener);
        }

        @Override
        public void onAnimationCancel(Animator arg0) {
        }
    };

    private final Animator.AnimatorListener growListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator arg0) {
        }

        @Override
        public void onAnimationRepeat(Animator arg0) {
        }

        @Override
        public void onAnimationEnd(Animator arg0) {
            // After the first grow, each later grow lasts twice the step duration, so one full
            // cycle is duration for the shrink plus 2 × duration for the grow.
            if (running)
                animate().scaleXBy(scaleFactor)
                        .scaleYBy(scaleFactor)
                        .setDuration(duration * 2L)
                        .setListener(shrinkListener);
            else
                beating = false;
        }

        @Override
        public void onAnimationCancel(Animator arg0) {
        }

    };

    public void stop() {
        running = false;
        clearAnimation();
    }

    public void toggle() {
        if (running) {
            stop();
        } else {
            start();
        }
    }

    public void setDuration(final int duration) {
        this.duration = duration;
    }

    /**
     * Sets the animation speed based on the Beats Per Minute value.
     *
     * @param bpm beats per minute; values of zero or less are ignored
     */
    public void setDurationBasedOnBPM(int bpm) {
        // A full cycle is about 3 × duration, so the beat period 60000 ms / bpm is split by 3; at
        // 60 bpm, 60000 / 60 / 3 = 333 ms, giving a 333 ms shrink and a 666 ms grow, or about one
        // second per beat.
        if (bpm > 0)
            this.duration = Math.round(60000f / bpm / 3f);
    }

    public void setScaleFactor(final float scaleFactor) {
        this.scaleFactor = scaleFactor;
        this.negativeScaleFactor = -scaleFactor;
    }
}
