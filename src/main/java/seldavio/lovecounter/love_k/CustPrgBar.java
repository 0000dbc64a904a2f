/*
 * Draws a rounded track in the background colour, then a rounded fill whose right edge is the view
 * width times progress, then the TextView's text on top. Attaching the view starts a ValueAnimator
 * from 0 to the maximum percentage, which updates progress and redraws on each frame.
 */
package seldavio.lovecounter.love_k;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Rounded bar that fills from the left up to the maximum percentage once it is attached; a higher
 * speed fills it faster. Any text is drawn over the bar.
 */
@SuppressLint("AppCompatCustomView")
public class CustPrgBar extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Read only when the view attaches, and no setter redraws, so the bar settings must be set
     * before the view is added; a later change waits for the next attach.
     */
    private float maximumPercentage;
    private float progress;
    private int progressColor;
    private int progressBackgroundColor;
    private float cornerRadius;
    private int speed = 1;

    public CustPrgBar(Context context) {
        super(context);
    }

    public CustPrgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A fraction of the full width, from 0 to 1.
     */
    public void setMaximumPercentage(float maximumPercentage) {
        this.maximumPercentage = maximumPercentage;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Percentage points filled per frame of about 16 ms.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ValueAnimator animator = ValueAnimator.ofFloat(0, maximumPercentage);
        // A full bar takes 1600 ms divided by speed: a maximum of 0.75 at speed 2 runs 0.75 × 1600
        // / 2 = 600 ms. A speed below 1 counts as 1, so the division never uses zero.
        animator.setDuration((long) (maximumPercentage * 1600 / Math.max(speed, 1)));
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The same rect is reused: it first covers the full view for the track, then its right
        // edge is cut back to the filled width.
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(progressBackgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        rect.right = getWidth() * progress;
        paint.setColor(progressColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        // Calling the TextView last draws any text above both layers.
        super.onDraw(canvas);
    }
}
