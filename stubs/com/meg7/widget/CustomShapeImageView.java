// Stand-in for customshapeimageview's CustomShapeImageView: an image cut to a circle, a rectangle, or the raw SVG shape it is given (drawn by AndroidSVG).
package com.meg7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

public class CustomShapeImageView extends AppCompatImageView {
    public static class Shape {
        public static final int CIRCLE = 1;
        public static final int RECTANGLE = 2;
        public static final int SVG = 3;
    }

    private final Path clip = new Path();
    private final Paint maskPaint = new Paint();
    private int shape = Shape.CIRCLE;
    private SVG svg;

    public CustomShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** With shape SVG, the image is masked by the raw SVG resource, its viewBox scaled to the view. */
    public CustomShapeImageView(Context context, int resource, int shape, int svgRawResource) {
        super(context);
        this.shape = shape;
        setScaleType(ScaleType.CENTER_CROP);
        setImageResource(resource);
        if (shape == Shape.SVG) {
            try {
                svg = SVG.getFromResource(getResources(), svgRawResource);
            } catch (SVGParseException e) {
                throw new IllegalArgumentException(e);
            }
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (svg != null) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            super.onDraw(canvas);
            canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);
            svg.renderToCanvas(canvas, new RectF(0, 0, getWidth(), getHeight()));
            canvas.restoreToCount(layer);
            return;
        }
        if (shape == Shape.CIRCLE) {
            clip.reset();
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
