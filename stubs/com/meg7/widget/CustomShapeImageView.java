// Stand-in for customshapeimageview's CustomShapeImageView: an image clipped to a circle (SVG shapes are drawn as a circle too).
package com.meg7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomShapeImageView extends AppCompatImageView {
    public static class Shape {
        public static final int CIRCLE = 1;
        public static final int RECTANGLE = 2;
        public static final int SVG = 3;
    }

    private final Path clip = new Path();
    private int shape = Shape.CIRCLE;

    public CustomShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** The svgRawResource names the mask of an SVG shape; this stand-in clips every non-rectangle to a circle. */
    public CustomShapeImageView(Context context, int resource, int shape, int svgRawResource) {
        super(context);
        this.shape = shape;
        setScaleType(ScaleType.CENTER_CROP);
        setImageResource(resource);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shape != Shape.RECTANGLE) {
            clip.reset();
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
