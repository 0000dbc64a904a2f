// Stand-in for Snowfall's SnowfallView: white dots falling down the view, redrawn every frame while it falls.
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class SnowfallView extends View {
    /**
     * A fixed count here: the library reads the flake count, sizes, speeds and image from XML
     * attributes, and this stub reads none of them.
     */
    private static final int FLAKES = 40;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float[] x = new float[FLAKES], y = new float[FLAKES], speed = new float[FLAKES], size = new float[FLAKES];
    private boolean started;
    private boolean falling = true;
    private boolean animating = true;

    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xCCFFFFFF);
    }

    private void reset(int i, boolean anywhere) {
        float density = getResources().getDisplayMetrics().density;
        x[i] = random.nextFloat() * getWidth();
        size[i] = (2 + random.nextFloat() * 3) * density;
        y[i] = anywhere ? random.nextFloat() * getHeight() : -size[i];
        speed[i] = (1 + random.nextFloat() * 3) * density;
    }

    /** New flakes stop coming; those already falling leave the view. */
    public void stopFalling() {
        falling = false;
    }

    /** Stops at once and clears the view. */
    public void stopAnimation() {
        animating = false;
        started = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!animating || getWidth() == 0 || getHeight() == 0) return;
        if (!started) {
            for (int i = 0; i < FLAKES; i++) reset(i, true);
            started = true;
        }
        boolean any = false;
        for (int i = 0; i < FLAKES; i++) {
            y[i] += speed[i];
            if (y[i] - size[i] > getHeight() && falling) reset(i, false);
            if (y[i] - size[i] <= getHeight()) {
                canvas.drawCircle(x[i], y[i], size[i], paint);
                any = true;
            }
        }
        if (any) postInvalidateOnAnimation();
    }
}
