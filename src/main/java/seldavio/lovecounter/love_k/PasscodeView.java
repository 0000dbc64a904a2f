package seldavio.lovecounter.love_k;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Four-digit passcode field filled from an on-screen keypad through setText. It draws one dot per
 * digit, filled once entered, and reports the code to the entry listener when the fourth digit
 * comes in.
 */
@SuppressLint("AppCompatCustomView")
public class PasscodeView extends TextView {
    private static final int LENGTH = 4;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PasscodeEntryListener listener;

    public PasscodeView(Context context) {
        super(context);
        // TextView also applies its filters inside setText, so the keypad cannot push past four
        // digits.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
    }

    /**
     * Replaces any earlier listener.
     */
    public void setPasscodeEntryListener(PasscodeEntryListener listener) {
        this.listener = listener;
    }

    public void clearPasscode() {
        // Clearing brings the length back to 0, so the next four digits report again.
        setText("");
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // A digit past the fourth is cut by the length filter and does not report the code again.
        if (listener != null && text.length() == LENGTH && lengthBefore < LENGTH) {
            listener.onPasscodeEntered(text.toString());
        }
    }

    /**
     * Wraps to a 40dp square per digit.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 40 dp in pixels: at density 2.0 that is 80 px, asking for 320 x 80 px.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        // resolveSize lets the parent's exact or maximum size take priority over the wanted size.
        setMeasuredDimension(resolveSize(size * LENGTH, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each digit gets an equal slot, with its dot at the slot's centre.
        float step = (float) getWidth() / LENGTH;
        // The radius is a fifth of the smaller of slot width and height, so an 80 px slot gives 16
        // px.
        float radius = Math.min(step, getHeight()) / 5f;
        // Dots take the text colour. The digits themselves are never drawn, because super.onDraw
        // is not called.
        dotPaint.setColor(getCurrentTextColor());
        // The stroke width only shows on the empty rings.
        dotPaint.setStrokeWidth(radius / 3f);
        for (int i = 0; i < LENGTH; i++) {
            dotPaint.setStyle(i < getText().length() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, radius, dotPaint);
        }
    }

    public interface PasscodeEntryListener {
        void onPasscodeEntered(String passcode);
    }
}
