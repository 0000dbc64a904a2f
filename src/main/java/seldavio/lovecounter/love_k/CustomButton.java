/*
 * Button whose label is painted twice: first as an outline in a stroke color and width, then
 * filled with the button's usual text colors. The stroke values come from styled attributes only
 * in the two-argument constructor; the one-argument constructor leaves both at 0. Both
 * constructors load a typeface from app assets at the path AppPrefs returns.
 */
package seldavio.lovecounter.love_k;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.Button;

import app.ui.resources.StyleableAttrIds;

import app.dialog.AppPrefs;

@SuppressLint("AppCompatCustomView")
public class CustomButton extends Button {
     /**
      * Replaced in onDraw by the view's own paint, so the instance created here is used only until
      * the first draw.
      */
     TextPaint textPaint = new TextPaint();
    private float strokeWidth;
    private int strokeColor;

    public CustomButton(Context context) {
        super(context);
        String fontPath = AppPrefs.getFontPath(context);

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        setTypeface(tf);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs, StyleableAttrIds.attrIds110, 0, 0);
        // Indexes 1 and 0 are positions in attrIds110. A missing attribute gives width 0 and color
        // 0.
        strokeWidth = styledAttributes.getDimension(1, 0);
        strokeColor = styledAttributes.getColor(0, 0);

        String fontPath = AppPrefs.getFontPath(context);

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        setTypeface(tf);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Captured before setTextColor(strokeColor) replaces the colors, so the fill pass can put
        // back the full state list.
        ColorStateList states = getTextColors();

        // first pass draws the outline in the stroke color, second pass fills with the normal text colors
        textPaint = getPaint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeJoin(Paint.Join.ROUND);    // round stroke joins
        textPaint.setStrokeMiter(10);    // set the paint miter to 10
        // getPaint returns the same paint super.onDraw uses, so the stroke style, join and width
        // set here shape the first pass.
        setTextColor(strokeColor);
        textPaint.setStrokeWidth(strokeWidth);
        super.onDraw(canvas);
        textPaint.setStyle(Paint.Style.FILL);
        // Restores the saved colors; without this the fill pass and later draws would use the
        // stroke color.
        setTextColor(states);
        super.onDraw(canvas);

    }
}
