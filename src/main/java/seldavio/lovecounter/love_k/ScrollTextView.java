/*
 * Single-line text view that scrolls its text as an endlessly repeating marquee, drawn in the app
 * font from AppPrefs. TextView runs a marquee only while the view counts as focused. So it always
 * reports focus and passes on only focus gains, never losses, for both view and window focus.
 */
package seldavio.lovecounter.love_k;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import app.dialog.AppPrefs;

@SuppressLint("AppCompatCustomView")
public class ScrollTextView extends TextView {
    public ScrollTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee repeat forever.
        setMarqueeRepeatLimit(-1);
        setSingleLine();


        // Keeps long text on one line so it can scroll sideways instead of wrapping.
        setHorizontallyScrolling(true);

        applyTypeface();
    }
    private void applyTypeface() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), AppPrefs.getFontPath(getContext()));
        setTypeface(tf);
    }


    // always report focus so the marquee keeps running
    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean z, int i, Rect rect) {
        // Focus losses are dropped so the superclass never handles them, which would stop the
        // marquee.
        if (z) {
            super.onFocusChanged(true, i, rect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        if (z) {
            super.onWindowFocusChanged(true);
        }
    }
}
