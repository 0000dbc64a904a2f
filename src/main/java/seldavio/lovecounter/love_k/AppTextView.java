/*
 * TextView meant for XML inflation that sets the font named by AppPrefs from assets, except in the
 * layout editor. It can draw a horizontal line through its middle, renders HTML strings, and
 * ignores null text. An IndexOutOfBoundsException thrown while setting text is printed and not
 * rethrown.
 */
package seldavio.lovecounter.love_k;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import app.dialog.AppPrefs;

@SuppressLint("AppCompatCustomView")
public class AppTextView extends TextView {

    /**
     * When true, onDraw uses linePaint, so linePaint must be assigned before this is set.
     */
    public boolean strikethrough = false;
    public Paint linePaint;

    public AppTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            applyCustomFont(attrs);
        }
    }

    private void applyCustomFont(AttributeSet attrs) {
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), AppPrefs.getFontPath(getContext()));
        setTypeface(customFont);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A fresh touch-down while text is selected resets the text so the selection is cleared
        // before the touch is handled. The setText(null) call does nothing because the override
        // below ignores null, so the reset comes from setting the same text again.
        if (getSelectionStart() != getSelectionEnd() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            CharSequence text = getText();
            setText(null);
            setText(text);
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strikethrough) {
            // getHeight() / 2 uses integer division, so the line sits at the middle row rounded
            // down and spans the full width.
            canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, linePaint);
        }
    }

    /**
     * Null input shows an empty string.
     */
    public void setHTMLText(String text) {
        CharSequence result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            result = text != null ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : "";
        } else {
            //noinspection deprecation
            result = text != null ? Html.fromHtml(text) : "";
        }
        setText(result);
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null is ignored, so the current text stays on screen.
        if (text != null) {
            try {
                super.setText(text, type);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

}
